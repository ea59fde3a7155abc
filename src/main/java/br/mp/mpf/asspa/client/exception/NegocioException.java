package br.mp.mpf.asspa.client.exception;

/**
 * Mensagem de negócio: o tratador do BaseMain a exibe e a aplicação continua.
 */
public class NegocioException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * A separate type from InfraestruturaException, so a handler can catch the two apart.
	 */
	public NegocioException(String message) {
		super(message);
	}

	public NegocioException(String message, Throwable cause) {
		super(message, cause);
	}
}
