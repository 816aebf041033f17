/*
 * Base for the trip start and end screens, which show a map and a footer button. onCreate calls
 * the setContentView() and inicializarView() hooks that subclasses override, binds btnFooterInicio
 * to doMainButtonPressed when the layout contains it, and asks the map fragment for its GoogleMap.
 * onResume reloads SolicitacaoSetupObj and retries the map lookup.
 */
package br.com.torlavan.passenger.taximachine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import br.com.torlavan.passenger.taximachine.obj.shared.SolicitacaoSetupObj;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Classe generica para controle o rodapé do início e final de viagem
 *
 */
public class FooterControllerActivity extends BaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    
    private Intent intent;
    private boolean buttonDelay = false;
    private GoogleMap mMap;
    protected SupportMapFragment mapView;
    SolicitacaoSetupObj solObj;

    /**
     * Latched on the first global layout pass, so later passes return at once.
     */
    private boolean hitted = false;

    @Override
    public void onGlobalLayout() {
        if (hitted) {
            return;
        }
        hitted = true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hook must inflate the layout before the map setup, because that setup looks up
        // R.id.map in the inflated layout.
        setContentView();
        setUpMapIfNeeded();

        inicializarView();

        View btnFooterInicio = findViewById(R.id.btnFooterInicio);
        if (btnFooterInicio != null) {
            btnFooterInicio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doMainButtonPressed();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume so subclasses read the latest saved request.
        solObj = SolicitacaoSetupObj.carregar(this);

        setUpMapIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    protected void setContentView() {
    }

    protected void inicializarView() {
    }


    protected void doMainButtonPressed() {
    }

    /**
     * Obtem a referencia do objecto GoogleMaps.
     */
    protected GoogleMap getGoogleMapController() {
        // Null until onMapReady has run, and always null when the layout has no map fragment.
        return mMap;
    }

    /**
     * Obtém o GoogleMap do SupportMapFragment, se ainda não obtido.
     */
    private void setUpMapIfNeeded() {
        // mMap stays null until the async callback fires, so a resume before that calls
        // getMapAsync again; each callback only stores the map it receives.
        if (mMap == null) {

            mapView = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

            if (mapView != null)
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mMap = googleMap;
                    }
                });
        }
    }


}
