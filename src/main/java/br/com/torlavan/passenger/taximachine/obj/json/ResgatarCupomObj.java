/*
 * Models a coupon redemption: codigoCupom and user_id are the inputs. Response, a
 * ResgatarCupomJson, carries a returned code and an array of TipoPagamentoObj payment types.
 * possuiTipoPagamento checks a given payment type against that array.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

public class ResgatarCupomObj extends DefaultObj {

    private String codigoCupom;
    private String user_id;
    private ResgatarCupomJson response;

    public String getCodigoCupom() {
        return codigoCupom;
    }

    public void setCodigoCupom(String codigoCupom) {
        this.codigoCupom = codigoCupom;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public ResgatarCupomJson getResponse() {
        return response;
    }

    public void setResponse(ResgatarCupomJson response) {
        this.response = response;
    }

    public static class ResgatarCupomJson {

        private String codigo;
        private TipoPagamentoObj[] tipos_pagamento;

        /**
         * Scans tipos_pagamento in order and returns true at the first entry whose isTipo matches
         * tipo.getTipo(), and false for an empty array or no match; the array must be set, since
         * iterating a null array throws NullPointerException.
         */
        public boolean possuiTipoPagamento(TipoPagamentoObj tipo) {
            for (TipoPagamentoObj cp : tipos_pagamento) {
                if (cp.isTipo(tipo.getTipo())) {
                    return true;
                }
            }
            return false;
        }

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public TipoPagamentoObj[] getTipos_pagamento() {
            return tipos_pagamento;
        }

        public void setTipos_pagamento(TipoPagamentoObj[] tipos_pagamento) {
            this.tipos_pagamento = tipos_pagamento;
        }

    }

}
