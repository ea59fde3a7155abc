package br.mp.mpf.asspa.client.exception;

/**
 * Falha ao abrir a conexão com um servidor.
 */
public class ConnectionException extends InfraestruturaException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the cause is kept. The message is the one RuntimeException derives from the cause.
	 */
	public ConnectionException(Throwable cause) {
		super(cause);
	}
}
