/*
 * Offers two lazily created, shared EnderecoObj subclass instances, one from getInstanceSaida and
 * one from getInstanceDestino. The private constructor keeps these the only instances.
 */
package br.com.torlavan.passenger.taximachine.obj.telas;

public class CalcEnderecoObj extends EnderecoObj {
	private static final long serialVersionUID = -548565624872759807L;
	
	private static CalcEnderecoObj instanceSaida;
	private static CalcEnderecoObj instanceDestino;

	private CalcEnderecoObj() {
	}

	/**
	 * @return the instance
	 */
	public static CalcEnderecoObj getInstanceSaida() {
		if(instanceSaida == null) {
			instanceSaida = new CalcEnderecoObj();
			// setNovo(false) runs only at creation; later changes to the flag persist on the
			// shared object.
			instanceSaida.setNovo(false);
		}
		return instanceSaida;
	}
	
	/**
     * @return the instance
     */
    public static CalcEnderecoObj getInstanceDestino() {
        if(instanceDestino == null) {
            instanceDestino = new CalcEnderecoObj();
	        instanceDestino.setNovo(false);
        }
        return instanceDestino;
    }
}
