package br.mp.mpf.pgr.client.to;

import java.util.ArrayList;
import java.util.List;

/**
 * As mensagens do servidor, na ordem em que chegaram.
 */
public class msgs {

	private List<msg> msgs = new ArrayList<msg>();

	public void addMsg(msg mensagem) {
		msgs.add(mensagem);
	}

	/**
	 * Returns the list itself, so adding to it changes this object.
	 */
	public List<msg> getMsgs() {
		return msgs;
	}
}
