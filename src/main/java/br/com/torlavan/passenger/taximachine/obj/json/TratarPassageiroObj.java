/*
 * Registers or updates a passenger. The caller fills op, the credentials and the nested Cliente.
 * These fields are transient, so Gson maps only response, which reuses the passenger shape
 * returned by LoginObj. The constructor creates an empty Cliente, so getCliente() can be filled at
 * once.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Registers a passenger (cliente without id) or updates one (with id). The answer is the stored
 * passenger with its id, as login returns it.
 */
public class TratarPassageiroObj extends DefaultObj {

	private static final long serialVersionUID = 8086405207906404131L;

	/**
	 * op is passed through as set; nothing in this class checks its value.
	 */
	private transient String op;
	private transient String user_id;
	private transient Cliente cliente;
	/**
	 * sms_code, fb_access_token and txm_sms_token are independent of each other; each stays null
	 * unless its setter is called.
	 */
	private transient String sms_code;
	private transient String fb_access_token;
	private transient String txm_sms_token;
	private transient String versao;

	/**
	 * Null until Gson fills it from the answer, and it stays null if the answer lacks a response
	 * key.
	 */
	private LoginObj.PassageiroJson response;

	public TratarPassageiroObj() {
		cliente = new Cliente();
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	/**
	 * Sent under the key sms_code.
	 */
	public String getSmsCode() {
		return sms_code;
	}

	public void setSmsCode(String sms_code) {
		this.sms_code = sms_code;
	}

	public String getFb_access_token() {
		return fb_access_token;
	}

	public void setFb_access_token(String fb_access_token) {
		this.fb_access_token = fb_access_token;
	}

	public String getTxm_sms_token() {
		return txm_sms_token;
	}

	public void setTxm_sms_token(String txm_sms_token) {
		this.txm_sms_token = txm_sms_token;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public LoginObj.PassageiroJson getResponse() {
		return response;
	}

	/**
	 * The passenger sent as one JSON string, so its fields must stay non-transient. sexo is a
	 * SexoEnum code.
	 */
	public static class Cliente implements Serializable {

		private static final long serialVersionUID = -2939460591335575547L;

		private String id;
		private String nome;
		private String email;
		private String telefone;
		private String senha;
		/**
		 * A string code rather than the enum itself, so the JSON carries the code exactly as
		 * given.
		 */
		private String sexo;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getTelefone() {
			return telefone;
		}

		public void setTelefone(String telefone) {
			this.telefone = telefone;
		}

		public String getSenha() {
			return senha;
		}

		public void setSenha(String senha) {
			this.senha = senha;
		}

		public String getSexo() {
			return sexo;
		}

		public void setSexo(String sexo) {
			this.sexo = sexo;
		}
	}

}
