/*
 * Fragment for the header of the account activation steps: it inflates header_acc_kit, sets the
 * title to the confirmarTelefone string and returns that view. addFragment only stores the given
 * fragment in customFragment, and nothing in this class reads it.
 */
package br.com.torlavan.passenger.taximachine;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Classe que controla o fragmento correspondete ao cabeçalho do
 *         processo de ativação da conta do cliente.
 */

public class HeaderFragment extends Fragment {

    Fragment customFragment;
    View fragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragmentView = inflater.inflate(
                R.layout.header_acc_kit, container, false);

        TextView mTxtHeader = (TextView) fragmentView.findViewById(R.id.txtHeader);
        TextView mTxtHeaderMensage = (TextView) fragmentView.findViewById(R.id.txtHeaderMessage);

        mTxtHeader.setText(R.string.confirmarTelefone);


        return fragmentView;
    }


    public void addFragment(Fragment customFragment) {
        this.customFragment = customFragment;
    }


}
