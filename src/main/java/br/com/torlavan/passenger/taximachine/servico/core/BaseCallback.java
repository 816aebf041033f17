package br.com.torlavan.passenger.taximachine.servico.core;

/**
 * Interface base comum às versões de callback dos serviços, permitindo
 * agrupá-las no método ENVIAR.
 * */
public interface BaseCallback {

}
