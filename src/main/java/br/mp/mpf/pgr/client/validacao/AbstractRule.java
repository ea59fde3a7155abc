/*
 * Base for validation rules: holds an injected shared connection and error-report command, plus a
 * file name that subclasses can set.
 */
package br.mp.mpf.pgr.client.validacao;

import br.mp.mpf.pgr.client.error.ErrorReportCmd;
import br.mp.mpf.pgr.client.jdbc.SharedConnection;

import javax.inject.Inject;

public abstract class AbstractRule {

	@Inject
	protected SharedConnection sharedConnection;
	
	@Inject
	protected ErrorReportCmd errorReportCmd;
	
	/** O nome do arquivo */
	protected String nomeArquivo;
	

}
