package br.mp.mpf.pgr.client.to;

/**
 * Dados de um servidor recebedor.
 */
public class Computador {

	private String nome_computador;
	private String sigla_orgao;
	private String nome_orgao;
	private String sigla_setor_resp;
	private String setor_resp;
	private String telefone_suporte;
	private String email_suporte;
	/** Endereço do servidor */
	private String url_rasb;

	public String getNome_computador() {
		return nome_computador;
	}

	public String getSigla_orgao() {
		return sigla_orgao;
	}

	public String getNome_orgao() {
		return nome_orgao;
	}

	public String getSigla_setor_resp() {
		return sigla_setor_resp;
	}

	public String getSetor_resp() {
		return setor_resp;
	}

	public String getTelefone_suporte() {
		return telefone_suporte;
	}

	public String getEmail_suporte() {
		return email_suporte;
	}

	public String getUrl_rasb() {
		return url_rasb;
	}
}
