/*
 * Holds a process-wide array of CorridaJson entries that callers read or replace through
 * getInstance. apagar resets it to null, so readers must handle null both before the first set and
 * after clearing.
 */
package br.com.torlavan.passenger.taximachine.obj.telas;

import br.com.torlavan.passenger.taximachine.obj.json.CorridasDisponiveisObj;

import java.io.Serializable;

public class CorridasDisponiveisTaxiObj implements Serializable {
	private static final long serialVersionUID = -7504958629926300161L;
	
    /**
     * Stored by reference; the setter does not copy, so outside changes to the array show here.
     */
    private CorridasDisponiveisObj.CorridaJson[] corridasJson;

    private static CorridasDisponiveisTaxiObj instance;

    public void apagar() {
	    setCorridasJson(null);
    }

    /**
     * The default constructor is not private, so other instances can exist beside this shared one.
     */
    public static CorridasDisponiveisTaxiObj getInstance() {
	    if(instance == null) {
		    instance = new CorridasDisponiveisTaxiObj();
	    }
	    return instance;
    }

    /**
	 * @return the corridasJson
	 */
	public CorridasDisponiveisObj.CorridaJson[] getCorridasJson() {
		return corridasJson;
	}


	/**
	 * @param corridasJson the corridasJson to set
	 */
	public void setCorridasJson(CorridasDisponiveisObj.CorridaJson[] corridasJson) {
		this.corridasJson = corridasJson;
	}
}
