/*
 * Installs the server certificates into the client truststore and checks the program version.
 * instalarCertificadosVamp records the installed version in the user settings.
 * atualizarCertificados compares that record with the version from conf to decide whether to
 * reinstall.
 */
package br.mp.mpf.pgr.client;

import br.mp.mpf.asspa.client.KeystoreDAO;
import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.http.IsVersaoAtual;
import br.mp.mpf.pgr.util.FileUtil;

import java.io.File;
import java.io.FilenameFilter;

import javax.inject.Inject;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("controlador")
public class Controlador {

	private static final Logger log = LoggerFactory.getLogger(Controlador.class);

	@Inject
	private Configurador configurador;
	@Inject
	private IsVersaoAtual isVersaoAtual;

	/**
	 * Cria o truststore com os .cer da pasta certificados, ao lado do programa.
	 */
	public void instalarCertificadosVamp() {
		String keystore = configurador.getArquivoCertSimba().getPath();
		String senha = configurador.getKeyStorePassword();
		File pasta = new File(FileUtil.getCurrentDir(), "certificados");
		// Only names ending in .cer are taken; listFiles returns null when the certificados folder
		// is missing, which is reported below.
		File[] certificados = pasta.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String nome) {
				return FilenameUtils.isExtension(nome, "cer");
			}
		});
		if (certificados == null) {
			throw new InfraestruturaException("Pasta de certificados não encontrada: " + pasta.getAbsolutePath());
		}
		try {
			KeystoreDAO keystoreDAO = new KeystoreDAO();
			keystoreDAO.criaKeyStore(keystore, senha);
			for (File certificado : certificados) {
				// The alias is the file name without extension: teste.cer becomes teste.
				String alias = FilenameUtils.getBaseName(certificado.getName());
				log.info("Instalando certificado {}", alias);
				keystoreDAO.addToKeyStore(keystore, senha, certificado.getPath(), alias);
			}
		} catch (Exception e) {
			throw new InfraestruturaException("Erro ao instalar certificados em " + keystore, e);
		}
		// Recorded only after every certificate was added, so a failed install leaves the old
		// version and the next check reinstalls.
		configurador.setConfig("VERSAOCERTIFICADOS", configurador.getConf().getVersaoCertificados());
	}

	/**
	 * Reinstala os certificados quando a versão instalada não é a desta versão do programa.
	 */
	public void atualizarCertificados() {
		// A stored version that is missing or different, such as 0.9 against 1.0, triggers a full
		// reinstall; an equal one skips it even if the truststore file is gone.
		if (!configurador.getConf().getVersaoCertificados().equals(configurador.getVersaoArquivoCertificados())) {
			instalarCertificadosVamp();
		}
	}

	public boolean isVersaoAtual() {
		return isVersaoAtual.isAtual();
	}
}
