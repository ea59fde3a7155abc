/*
 * Unchecked exception for file, network and cryptography failures, letting callers such as Arquivo
 * rethrow IOException without declaring it in their signatures.
 */
package br.mp.mpf.asspa.client.exception;

/**
 * Falha de infraestrutura (arquivos, rede, criptografia).
 */
public class InfraestruturaException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InfraestruturaException(String message) {
		super(message);
	}

	public InfraestruturaException(Throwable cause) {
		super(cause);
	}

	public InfraestruturaException(String message, Throwable cause) {
		super(message, cause);
	}
}
