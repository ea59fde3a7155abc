/*
 * Starts the client: init loads applicationContext.xml, and a Main whose next form is frmPrincipal
 * is passed to startThread.
 */
package br.mp.mpf.pgr.client;

import br.mp.mpf.asspa.client.BaseMain;
import br.mp.mpf.pgr.client.ui.frmPrincipal;

public class Main extends BaseMain {

	public static void main(String[] args) {
		init(args, "applicationContext.xml");
		Main main = new Main();
		main.nextForm = frmPrincipal.class;
		startThread(main);
	}
}
