package br.mp.mpf.pgr.client;

/**
 * Quem pode (re)iniciar a aplicação, como o BaseMain depois de frmConexao.
 */
public interface Starter {

	/**
	 * frmConexao calls this on its own thread, named "start", not on the Swing event thread.
	 */
	void start();
}
