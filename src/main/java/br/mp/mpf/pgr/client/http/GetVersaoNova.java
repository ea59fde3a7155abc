/*
 * Replaces the running program with the version the server offers. It warns the user, downloads
 * the package into the current folder, unpacks it there if it is a zip, and then ends the JVM. If
 * the download throws, the exception leaves get and the process does not exit here.
 */
package br.mp.mpf.pgr.client.http;

import br.mp.mpf.asspa.client.Arquivo;
import br.mp.mpf.pgr.client.Configurador;
import br.mp.mpf.pgr.util.FileUtil;
import br.mp.mpf.pgr.util.ViewUtil;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class GetVersaoNova {

    private static final Logger log = LoggerFactory.getLogger(GetVersaoNova.class);

    @Inject
    private Configurador configurador;
    @Inject
    private DownloadFile downloadFile;

    
    public void get() {
        StringBuilder msg = new StringBuilder();
        msg.append("A versão deste ");
        msg.append(configurador.getNomePrograma());
        msg.append(" não é atual. ");
        msg.append("Será instalada uma versão mais nova e o programa fechará em seguida. ");
        msg.append("Após isso, abra o programa novamente e ele funcionará na nova versão. ");
        msg.append("Caso isso não ocorra, verifique se possui permissão na pasta onde ele está instalado.");

        ViewUtil.showWarnDialog(msg.toString());
        String url = configurador.getUrlVamp() + "download?codigo=" + configurador.getCodigoPrograma();
        File currentDir = FileUtil.getCurrentDir();
        File arquivo = downloadFile.download(url, currentDir);
        
        
        if ( arquivo == null)
        {
        	msg = new StringBuilder();
            msg.append("Ocorreu um erro ao baixar a versão mais nova deste ");
            msg.append(configurador.getNomePrograma());
            msg.append(". Contate a SPEA/PGR para ajuda. Se necessário, envie o log do sistema.");

            ViewUtil.showWarnDialog(msg.toString());
            System.exit(-3);
        }

        log.debug("Arquivo instalação: {}", arquivo.getAbsolutePath());

        // A zip is unpacked over the working folder and then deleted, while any other file is left
        // as downloaded. The process exits with status 0 in both cases.
        if (FilenameUtils.isExtension(arquivo.getName(), "zip")) {
            unzipNovaVersao(arquivo);
            arquivo.delete();
        }

        System.exit(0);
    }

    /**
     * Unpacks into the canonical working directory through Arquivo. A failed unzip or an
     * IOException is only logged, so get still deletes the zip and exits with status 0.
     */
    protected void unzipNovaVersao(File novaVersaoZip) {

        try {
            File currentDir = new File(".").getCanonicalFile();

            Arquivo arquivo = new Arquivo(novaVersaoZip);
            if (arquivo.unZipArquivos(currentDir)) {
                log.debug("Versão atualizada com sucesso.");
            } else {
                log.debug("Erro ao atualizar versão. Verifique log anterior.");
            }

        } catch (IOException e) {
            log.error("Erro ao atualizar versão.", e);
        }

    }

    
}
