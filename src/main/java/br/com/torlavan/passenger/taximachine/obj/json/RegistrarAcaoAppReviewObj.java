/*
 * Holds a client id and an action string for recording an app-review action; both fields are
 * transient, so Java serialization of the object leaves them out.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

public class RegistrarAcaoAppReviewObj extends DefaultObj {

    private transient String cliente_id;
    private transient String acao;

    public String getCliente_id() {
        return cliente_id;
    }

    public void setCliente_id(String cliente_id) {
        this.cliente_id = cliente_id;
    }

    public String getAcao() {
        return acao;
    }

    public void setAcao(String acao) {
        this.acao = acao;
    }

}
