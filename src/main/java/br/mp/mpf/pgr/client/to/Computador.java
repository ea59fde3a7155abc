/*
 * Plain data holder for one receiving server, filled only through setters. Configurador.getUrlRasb
 * returns url_rasb as the server's address. The client test builds one with a name, support phone,
 * e-mail and an address pointing at its local HTTPS server.
 */
package br.mp.mpf.pgr.client.to;

/**
 * Dados de um servidor recebedor.
 */
public class Computador {

	/**
	 * Shown as the server name in the connection error message the client test checks.
	 */
	private String nome_computador;
	private String sigla_orgao;
	private String nome_orgao;
	private String sigla_setor_resp;
	private String setor_resp;
	/**
	 * Support phone and e-mail, which the same error message is expected to include.
	 */
	private String telefone_suporte;
	private String email_suporte;
	/** Endereço do servidor */
	private String url_rasb;

	public String getNome_computador() {
		return nome_computador;
	}

	public void setNome_computador(String nome_computador) {
		this.nome_computador = nome_computador;
	}

	public String getSigla_orgao() {
		return sigla_orgao;
	}

	public void setSigla_orgao(String sigla_orgao) {
		this.sigla_orgao = sigla_orgao;
	}

	public String getNome_orgao() {
		return nome_orgao;
	}

	public void setNome_orgao(String nome_orgao) {
		this.nome_orgao = nome_orgao;
	}

	public String getSigla_setor_resp() {
		return sigla_setor_resp;
	}

	public void setSigla_setor_resp(String sigla_setor_resp) {
		this.sigla_setor_resp = sigla_setor_resp;
	}

	public String getSetor_resp() {
		return setor_resp;
	}

	public void setSetor_resp(String setor_resp) {
		this.setor_resp = setor_resp;
	}

	public String getTelefone_suporte() {
		return telefone_suporte;
	}

	public void setTelefone_suporte(String telefone_suporte) {
		this.telefone_suporte = telefone_suporte;
	}

	public String getEmail_suporte() {
		return email_suporte;
	}

	public void setEmail_suporte(String email_suporte) {
		this.email_suporte = email_suporte;
	}

	public String getUrl_rasb() {
		return url_rasb;
	}

	public void setUrl_rasb(String url_rasb) {
		this.url_rasb = url_rasb;
	}
}
