/*
 * Collects validation errors in a FileBackedList, logging each one and passing its formatted text
 * to an optional MessageConsumer. The list is shared state: close releases it and sets it to null,
 * so report, hasErros, getNext and iterator need reset to run after any close.
 */
package br.mp.mpf.pgr.client.error;

import br.mp.mpf.pgr.util.list.FileBackedList;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ErrorReportCmd {

    private static final Logger log = LoggerFactory.getLogger(ErrorReportCmd.class);

    private MessageConsumer messageConsumer;

    private FileBackedList<ErroValidacao> errosValidacao = new FileBackedList<>();

    /**
     * The error is stored before its text is logged, and the consumer is skipped while none has
     * been set.
     */
    public void report(ErroValidacao erroValidacao) {
        errosValidacao.add(erroValidacao);
        String prettyMessage = erroValidacao.getPrettyMessage();
        log.info(prettyMessage);
        if (messageConsumer != null) {
            messageConsumer.message(prettyMessage);
        }
    }

    public boolean hasErros() {
        return errosValidacao.size() > 0;
    }

    public void close() {
        if (errosValidacao != null) {
            errosValidacao.close();
        }
        errosValidacao = null;
    }

    /**
     * Closes the current list, discarding its errors, and starts an empty one.
     */
    public void reset() {
        close();
        errosValidacao = new FileBackedList<>();
    }

    public ErroValidacao getNext() {
        return errosValidacao.next();
    }

    public Iterator<ErroValidacao> iterator() {
        return errosValidacao.iterator();
    }

    public MessageConsumer getMessageConsumer() {
        return messageConsumer;
    }

    public void setMessageConsumer(MessageConsumer messageConsumer) {
        this.messageConsumer = messageConsumer;
    }

    public interface MessageConsumer {
        void message(String mensagem);
    }
}
