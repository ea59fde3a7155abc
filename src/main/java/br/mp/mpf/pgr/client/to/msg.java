/*
 * Immutable pair of a server message's numeric id and text; frmPrincipal lists only the text.
 */
package br.mp.mpf.pgr.client.to;

/**
 * Uma mensagem do servidor.
 */
public class msg {

	private int id;
	private String msg;

	public msg(int id, String msg) {
		this.id = id;
		this.msg = msg;
	}

	public int getId() {
		return id;
	}

	public String getMsg() {
		return msg;
	}
}
