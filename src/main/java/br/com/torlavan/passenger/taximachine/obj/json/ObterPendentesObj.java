/*
 * Carries the pending-items check for a client: cliente_id is the input, and response holds the
 * reply. The reply is an ObterPendentesJson with an AppReview block (a show flag and a stage
 * string) and an nps_mostrar flag. The nested classes are static, so they can be built without an
 * outer instance.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

public class ObterPendentesObj extends DefaultObj {

    /**
     * Marked transient, so Java serialization skips it and the value is lost when the object is
     * serialized.
     */
    private transient String cliente_id;
    private ObterPendentesJson response;

    public String getCliente_id() {
        return cliente_id;
    }

    public void setCliente_id(String cliente_id) {
        this.cliente_id = cliente_id;
    }

    public ObterPendentesJson getResponse() {
        return response;
    }

    public void setResponse(ObterPendentesJson response) {
        this.response = response;
    }

    public static class ObterPendentesJson {
        private AppReview appReview;
        /**
         * A primitive, so it reads false when never set rather than null.
         */
        private boolean nps_mostrar;


        public AppReview getAppReview() {
            return appReview;
        }

        public void setAppReview(AppReview appReview) {
            this.appReview = appReview;
        }


        public boolean isNps_mostrar() {
            return nps_mostrar;
        }

        public void setNps_mostrar(boolean nps_mostrar) {
            this.nps_mostrar = nps_mostrar;
        }

        public static class AppReview {
            private boolean mostrar;
            private String etapa;

            public boolean isMostrar() {
                return mostrar;
            }

            public void setMostrar(boolean mostrar) {
                this.mostrar = mostrar;
            }

            public String getEtapa() {
                return etapa;
            }

            public void setEtapa(String etapa) {
                this.etapa = etapa;
            }
        }
    }
}
