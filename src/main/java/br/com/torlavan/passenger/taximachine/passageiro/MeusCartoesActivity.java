/*
 * Shows the passenger's saved payment cards as inflated rows and lets the user either pick one for
 * payment or manage them. Each onResume reloads the stored config and card collection and rebuilds
 * the rows. Each row's tag holds its index into lista, and the click listeners use that index to
 * find the card. Pending cards ("P") only show a notice. In selection mode a tap stores the card
 * in the payment setup and finishes with RESULT_OK. Otherwise a tap asks to make the card main and
 * the trash icon asks to deactivate it; on success both update the shared card object and redraw.
 */
package br.com.torlavan.passenger.taximachine.passageiro;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import br.com.torlavan.passenger.taximachine.FooterControllerActivity;
import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.json.DefinirCartaoPrincipalObj;
import br.com.torlavan.passenger.taximachine.obj.json.DesativarCartaoObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteCartoesObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FormaPagamentoSetupObj;
import br.com.torlavan.passenger.taximachine.servico.DefinirCartaoPrincipalService;
import br.com.torlavan.passenger.taximachine.servico.DesativarCartaoService;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback2;
import br.com.torlavan.passenger.taximachine.util.CheckApp;
import br.com.torlavan.passenger.taximachine.util.StyleUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import java.io.Serializable;

public class MeusCartoesActivity extends FooterControllerActivity {

  /**
   * Boolean extra read in onCreate; when true, rows pick a card for the caller instead of offering
   * the main-card and removal actions.
   */
  public static String EXTRA_SELECIONAR_CARTAO = "meus_cartoes_selecionar";
  public static String EXTRA_GERENCIAR_CARTAO = "meus_cartoes_gerenciar";

  private TextView txtMensagem;
  private Button btnAdicionarCartao;
  private LayoutInflater mInflater;
  /**
   * Cards drawn by the latest preencherCartoes call. Row tags are indices into this array, so it
   * has to match the rows on screen.
   */
  private ClienteCartoesObj.CartaoObj[] lista;
  FcmConfigObj configObj;
  ClienteCartoesObj cartoesObj;
  boolean isSelecionar;
  private Handler handler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = this.getIntent();
    // Read once at creation; the default false means management mode.
    isSelecionar = intent.getBooleanExtra(EXTRA_SELECIONAR_CARTAO, false);
  }

  @Override
  public void setContentView() {
    handler = new Handler();
    // Every row in preencherCartoes is inflated with this, so it must exist before onResume builds
    // the list.
    mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    setContentView(R.layout.meus_cartoes);
  }

  @Override
  protected void doMainButtonPressed() {
    Intent intent = new Intent(this, MainPassageiroActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  protected void doHistoricoPressed() {
    //nao tem basta
  }

  @Override
  public void onPause() {
    super.onPause();
    // The running flag is cleared on pause and set again in onResume, so it tracks whether this
    // screen is in the foreground.
    CheckApp.setRunning(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    CheckApp.setRunning(true);

    // Reloaded on every resume so the token sent with server calls and the card list reflect
    // changes made elsewhere, such as a card added through CartaoActivity.
    configObj = FcmConfigObj.carregar(this);
    cartoesObj = ClienteCartoesObj.getInstance(this);
    preencherCartoes();
  }

  private void preencherCartoes() {
    lista = cartoesObj.getCartoes();
    ViewGroup gr = (ViewGroup) findViewById(R.id.layCartoes);
    // Clearing first means repeated calls, as after each successful server action, replace the
    // rows instead of appending duplicates.
    gr.removeAllViews();
    int i = 0;
    // A null array and an empty array both hide the list content and show the empty-state message.
    if (lista != null && lista.length >= 1) {
      txtMensagem.setVisibility(View.GONE);
      for (ClienteCartoesObj.CartaoObj c : lista) {
        View v = mInflater.inflate(R.layout.meus_cartoes_row, gr, false);
        // The tag equals the position. With three cards the rows get tags 0, 1 and 2, and a tap on
        // the second row reads tag 1 and uses lista[1].
        v.setTag(i++);
        // Pending status is checked before the mode, so a pending card only shows the notice even
        // while selecting.
        if ("P".equals(c.getStatus())) {
          v.setOnClickListener(pendenteClickListener);
        } else if (isSelecionar) {
          v.setOnClickListener(selecionarClickListener);
        } else {
          v.setOnClickListener(principalClickListener);
        }
        gr.addView(alimentarView(c, v));
      }
    } else {
      txtMensagem.setVisibility(View.VISIBLE);
    }
  }

  private AppCompatTextView txtHeader;

  @Override
  public void inicializarView() {
    super.inicializarView();
    txtHeader = (AppCompatTextView) findViewById(R.id.txtHeader);
    txtHeader.setText(R.string.meusCartoes);

    txtMensagem = (TextView) findViewById(R.id.txtMensagem);
    Button btnSair = (Button) findViewById(R.id.btnBackHeader);
    btnSair.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
      }
    });

    btnAdicionarCartao = (Button) findViewById(R.id.btnAdicionarCartao);
    StyleUtil.drawThemeColoredButton(this, btnAdicionarCartao);
    btnAdicionarCartao.setTypeface(Util.getCustomFontMedium(this), Util.getCustomFontBold(this).getStyle());
    btnAdicionarCartao.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent i = new Intent(MeusCartoesActivity.this, CartaoActivity.class);
        MeusCartoesActivity.this.startActivity(i);
        MeusCartoesActivity.this.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
      }
    });
    txtMensagem.setTypeface(Util.getCustomFontNextHeavy(this));
  }

  private View alimentarView(ClienteCartoesObj.CartaoObj c, View v) {
    TextView txtBandeiraCartao = (TextView) v.findViewById(R.id.txtBandeiraCartao);
    txtBandeiraCartao.setTypeface(Util.getCustomFontMedium(this));
    TextView txtCartaoPrincipal = (TextView) v.findViewById(R.id.txtCartaoPrincipal);
    txtCartaoPrincipal.setTypeface(Util.getCustomFontMedium(this));

    RelativeLayout layLixeiraCartao = (RelativeLayout) v.findViewById(R.id.layLixeiraCartao);
    RelativeLayout layBackground = (RelativeLayout) v.findViewById(R.id.layBackground);
    // The trash area is hidden in selection mode and for pending cards, so removal is reachable
    // only for active cards in management mode.
    if (isSelecionar || "P".equals(c.getStatus())) {
      layLixeiraCartao.setVisibility(View.GONE);
    } else {
      layLixeiraCartao.setOnClickListener(removerClickListener);
      layLixeiraCartao.setOnTouchListener(new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
          ImageView imgLixeiraCartao = (ImageView) v.findViewById(R.id.imgLixeiraCartao);
          switch (event.getAction()) {
            // Acende
            case MotionEvent.ACTION_DOWN:
              // Gray tint while pressed; ACTION_UP or ACTION_CANCEL clears it.
              imgLixeiraCartao.setColorFilter(Color.rgb(150, 150, 150));
              break;
            // Apaga a luz.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
              imgLixeiraCartao.clearColorFilter();
              break;
          }
          // Returning false leaves the event unconsumed, so the trash area's click listener still
          // fires after the highlight.
          return false;
        }
      });
    }
    // The card brand is followed by a masked number that shows only the last digits.
    txtBandeiraCartao.setText(c.getOperadora() + " **** **** **** " + c.getUltimos_digitos());
    layBackground.setAlpha(1.0f);
    String msgPendente = "";
    // Pending cards are dimmed to 70 percent with a gray tint and prefixed with a fixed label. The
    // main card reuses the label text the layout already holds. Any other card shows only the
    // holder name.
    if ("P".equals(c.getStatus())) {
      layBackground.setAlpha(0.7f);
      layBackground.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#DADADA")));
      msgPendente = "DISTRIBUINDO / ";
    } else if (c.isPrincipal()) {
      msgPendente = txtCartaoPrincipal.getText().toString() + " / ";
    }
    txtCartaoPrincipal.setText(msgPendente + c.getNome_portador());

    return v;
  }

  private View.OnClickListener principalClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // The row index is read before the confirmation dialog, and the card is looked up in lista
      // once the user confirms.
      final int t = (Integer) view.getTag();

      Util.showMessageAviso(MeusCartoesActivity.this, getString(R.string.definirCartaoPrincipalMessage), true, new ICallback() {
        @Override
        public void callback(String sucess, Serializable msg) {
          final DefinirCartaoPrincipalService ser = new DefinirCartaoPrincipalService(MeusCartoesActivity.this, new ICallback2() {
            @Override
            public void callback(String s, Serializable o, boolean semSinal) {
              DefinirCartaoPrincipalObj json = (DefinirCartaoPrincipalObj) o;
              // A null or unsuccessful reply shows the no-signal message when semSinal is set.
              // Otherwise it shows the server text, and only if that text is non-empty.
              if (json == null || !json.isSuccess()) {
                if (semSinal) {
                  Util.showMessageAviso(MeusCartoesActivity.this, MeusCartoesActivity.this.getResources().getString(R.string.internetNOK));
                } else if (!Util.ehVazio(s)) {
                  Util.showMessageAviso(MeusCartoesActivity.this, s);
                }
              } else {
                // The shared card object is loaded here if onResume has not yet set it.
                if (cartoesObj == null) {
                  cartoesObj = ClienteCartoesObj.getInstance(MeusCartoesActivity.this);
                }
                // The id returned by the server becomes the main card, and the list is redrawn so
                // the label moves to that row.
                cartoesObj.setCartaoPrincipal(json.getCartao_cliente_id());
                preencherCartoes();
              }
            }
          });
          final String cliid = lista[t].getId();
          DefinirCartaoPrincipalObj j = new DefinirCartaoPrincipalObj();
          j.setCartao_cliente_id(cliid);
          // The user id sent is the token from the config loaded in onResume.
          j.setUser_id(configObj.getToken());
          ser.enviar(j);
        }
      }, null);
    }
  };
  private View.OnClickListener selecionarClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      final int t = (Integer) view.getTag();
      FormaPagamentoSetupObj formaPagamento = FormaPagamentoSetupObj.carregar(MeusCartoesActivity.this);
      // The chosen card is stored in the payment setup object; the caller is told only through
      // RESULT_OK.
      formaPagamento.setCartaoObj(lista[t]);
      setResult(RESULT_OK);
      finish();
    }
  };

  private View.OnClickListener pendenteClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      Util.showMessageAviso(MeusCartoesActivity.this, R.string.clickCartaoPendente);
    }
  };

  View.OnClickListener removerClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // The index tag sits on the row root, so the trash layout must be a direct child of it for
      // this lookup to work.
      ViewGroup layCartao = (ViewGroup) view.getParent();
      final int t = (Integer) layCartao.getTag();

      Util.showMessageAviso(MeusCartoesActivity.this, getString(R.string.removerCartaoMessage), true, new ICallback() {
        @Override
        public void callback(String sucess, Serializable msg) {
          final DesativarCartaoService ser = new DesativarCartaoService(MeusCartoesActivity.this, new ICallback2() {
            @Override
            public void callback(String s, Serializable o, boolean semSinal) {
              DesativarCartaoObj json = null;
              // A null reply counts as failure. The cast also keeps json for the success branch
              // below.
              boolean sucess = (o != null ? (json = (DesativarCartaoObj) o).isSuccess() : false);
              if (!sucess) {
                if (semSinal) {
                  Util.showMessageAviso(MeusCartoesActivity.this, MeusCartoesActivity.this.getResources().getString(R.string.internetNOK));
                } else if (!Util.ehVazio(s)) {
                  Util.showMessageAviso(MeusCartoesActivity.this, s);
                }
              } else {
                if (cartoesObj == null) {
                  cartoesObj = ClienteCartoesObj.getInstance(MeusCartoesActivity.this);
                }
                // The removed card is dropped from the shared object first. If the reply carries a
                // card, that card's id is then made the main card.
                cartoesObj.removeCartao(json.getCartao_cliente_id());
                if (json.getResponse() != null) {
                  cartoesObj.setCartaoPrincipal(json.getResponse().getId());
                }
                // A confirmation dialog is shown before the list is rebuilt without the removed
                // card.
                Util.showMessage(MeusCartoesActivity.this, R.string.cartaoCriadoTitlulo, 0, R.string.removerCartaoOk);
                preencherCartoes();
              }
            }
          });
          final String cliid = lista[t].getId();
          DesativarCartaoObj j = new DesativarCartaoObj();
          j.setCartao_cliente_id(cliid);
          j.setUser_id(configObj.getToken());
          ser.enviar(j);
        }
      }, null);
    }
  };

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

      // The first back key-down is consumed and tracked, and key repeats fall through to the
      // default handling. A later key-up then counts as a full press.
      event.startTracking(); // Needed to track long presses

      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Only a tracked, uncanceled back press navigates, and it goes to the configuration screen
    // instead of simply finishing.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking()
        && !event.isCanceled()) {
      this.back();
    }
    return super.onKeyUp(keyCode, event);
  }

  private void back() {
    Intent it;
    { // confcfigurar
      it = new Intent(this, ConfiguracaoActivity.class);
      // CLEAR_TOP brings up an existing configuration screen, closing the activities above it,
      // rather than stacking a new copy.
      it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(it);
    }
  }
}
