/*
 * Builds the two display lines for an address list entry and keeps the address as an EnderecoJson
 * along with favorite and recent flags. The seven-argument constructor chooses the layout by
 * whether apelido is empty per Util.ehVazio, then stores the raw parts through
 * setEnderecoIncompleto.
 */
package br.com.torlavan.passenger.taximachine.obj.telas;

import br.com.torlavan.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.torlavan.passenger.taximachine.util.Util;

import java.io.Serializable;

/**
 * Gerencia dados para serem mostrados nas listas
 */
public class DadosEnderecoObj implements Serializable{
	private boolean favorito;
	private boolean recente;
	private String primeiraLinha;
	private String segundaLinha;
	
	/**
	 * Holds either an object set through setEnderecoCompleto or one built from parts by
	 * setEnderecoIncompleto; the last call wins.
	 */
	private ListaEnderecosObj.EnderecoJson enderecoCompleto;
	
	/**
	 * Strings and enderecoCompleto start null and both flags false.
	 */
	public DadosEnderecoObj() {		
	}
	
	/**
	 * Sets only the text, so enderecoCompleto stays null.
	 */
	public DadosEnderecoObj(String primeiraLinha, String segundaLinha) {
		this.primeiraLinha=primeiraLinha;
		this.segundaLinha=segundaLinha;
	}

	public DadosEnderecoObj(String endereco, String bairro, String nomeCidade, String nomeUf, String apelido, double lat, double lng){
		// With apelido "Casa", endereco "Rua A", bairro "Centro" and city "Recife", the lines are
		// "Casa" and "Rua A - Centro, Recife"; an empty city drops the ", Recife" part.
		if(!Util.ehVazio(apelido)) {
			primeiraLinha = apelido;
			// Concatenation turns a null endereco or bairro into the text "null".
			segundaLinha = endereco+" - "+bairro;
			if(!Util.ehVazio(nomeCidade)) {
				segundaLinha+=", "+nomeCidade;
			}
		} else {
			// Without apelido the same input gives "Rua A" and "Centro - Recife".
			primeiraLinha = endereco;
			segundaLinha = bairro;
			if(!Util.ehVazio(nomeCidade)){
				segundaLinha+=" - "+nomeCidade;
			}
		}
		
		// Runs after the lines are built, so enderecoCompleto holds the raw parts whichever layout
		// was chosen.
		setEnderecoIncompleto(endereco, bairro, nomeCidade, nomeUf, apelido, lat, lng);
	}
	
	/**
	 * @return the enderecoCompleto
	 */
	public ListaEnderecosObj.EnderecoJson getEnderecoCompleto() {
		return enderecoCompleto;
	}

	/**
	 * @param enderecoCompleto the enderecoCompleto to set
	 */
	public void setEnderecoCompleto(ListaEnderecosObj.EnderecoJson enderecoCompleto) {
		this.enderecoCompleto = enderecoCompleto;
	}

	/**
	 * Replaces any earlier enderecoCompleto with a new object; nomeUf is kept here though the
	 * display lines never use it.
	 */
	public void setEnderecoIncompleto(String endereco, String bairro, String nomeCidade, String nomeUf, String apelido, double lat, double lng) {
		ListaEnderecosObj.EnderecoJson enderecoJson = new ListaEnderecosObj.EnderecoJson();
		enderecoJson.setNomeUf(nomeUf);
		enderecoJson.setNomeUf(nomeUf);
		enderecoJson.setNomeCidade(nomeCidade);
		enderecoJson.setBairro(bairro);
		enderecoJson.setApelido(apelido);
		enderecoJson.setEndereco(endereco);
		enderecoJson.setLat(lat);
		enderecoJson.setLng(lng);
		
		this.enderecoCompleto = enderecoJson;
	}

	public boolean isFavorito() {
		return favorito;
	}

	public void setFavorito(boolean favorito) {
		this.favorito = favorito;
	}

	public String getPrimeiraLinha() {
		return primeiraLinha;
	}

	public void setPrimeiraLinha(String primeiraLinha) {
		this.primeiraLinha = primeiraLinha;
	}

	public String getSegundaLinha() {
		return segundaLinha;
	}

	public void setSegundaLinha(String segundaLinha) {
		this.segundaLinha = segundaLinha;
	}


	public boolean isRecente() {
		return recente;
	}

	public void setRecente(boolean recente) {
		this.recente = recente;
	}
	
}
