/*
 * Downloads a file over HTTPS, through a Conexao connection, into a folder, naming it from the
 * Content-Disposition header. One overload builds the URL from a computer's base address and
 * reports failures with that computer's details. The other does the transfer and wraps every
 * failure in InfraestruturaException.
 */
package br.mp.mpf.pgr.client.http;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.to.Computador;
import br.mp.mpf.pgr.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;
import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DownloadFile {

    private static final Logger log = LoggerFactory.getLogger(DownloadFile.class);

    @Inject
    private Conexao conexao;
    @Inject
    private GetUrl getUrl;


    public File download(Computador computador, String path, File pastaDestino) {
        String url = getUrl.get(computador) + path;
        log.debug("Computador: {}", computador.getNome_computador());
        try {
            return download(url, pastaDestino);
        } catch (Exception e) {
            String message = MensagemErroBuilder.get(computador).url(url).build();
            // The inner overload already wraps the failure, so getCause passes on the original
            // exception instead of nesting the wrapper.
            throw new InfraestruturaException(message, e.getCause());
        } 
    }
    
    public File download(String url, File pastaDestino) {
        log.debug("Url: {}", url);
        log.debug("Destino: {}", pastaDestino);
        try {
        	
        	HttpsURLConnection httpCon = conexao.get(url);
            // Reading the response code sends the request. An error status then makes
            // getInputStream throw, which ends in the catch.
            log.info("Codigo de resposta da url: {}", httpCon.getResponseCode());
            String contentDisposition = httpCon.getHeaderField("Content-Disposition");
            String nomeArquivoDestino;
            
            // For "attachment; filename=novo.zip" the text after "filename=" is taken and any
            // folder part dropped, giving "novo.zip". A header without "filename=" makes the index
            // fail and is wrapped like any other error. A missing or empty header gives the fixed
            // name "arquivo_temporario".
            if ( !StringUtil.isEmpty(contentDisposition) ){
            	nomeArquivoDestino = FilenameUtils.getName(contentDisposition.split("filename=")[1]);
            } else {
            	nomeArquivoDestino = "arquivo_temporario";
            }

            log.info("Content-Disposition: {}", nomeArquivoDestino);
            log.info("Abrindo inputStream...");
            InputStream in = new BufferedInputStream(httpCon.getInputStream());
            File arquivoDestino = new File(pastaDestino, nomeArquivoDestino);
            // The target must resolve to a direct child of the folder, or of the working directory
            // when the folder is null. A name such as ".." resolves elsewhere and is refused
            // before anything is written.
            File pastaCanonica = new File(pastaDestino == null ? "." : pastaDestino.getPath()).getCanonicalFile();
            if (!pastaCanonica.equals(arquivoDestino.getCanonicalFile().getParentFile())) {
                throw new IOException("Nome de arquivo inválido: " + nomeArquivoDestino);
            }
            OutputStream out = new BufferedOutputStream(new FileOutputStream(arquivoDestino));

            log.info("Lendo dados...");
            int reads = 0;
            byte[] buffer = new byte[4096];
            while ((reads = in.read(buffer)) != -1) {
                out.write(buffer, 0, reads);
            }
            log.info("Fechando stream...");
            out.close();
            httpCon.disconnect();
            return arquivoDestino;
        } catch (Exception e) {
            String message = MensagemErroBuilder.get(url).build();
            throw new InfraestruturaException(message, e);
        }
    }

}
