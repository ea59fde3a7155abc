/*
 * Stores objects by serializing each one into a single shared output stream and recording its byte
 * length, then hands them back one at a time in insertion order. Each object is written separately
 * by add, so next must read exactly the recorded number of bytes to rebuild it. The first call to
 * next ends writing mode and switches to reading from the stream's input side; after that, add
 * throws. Reading happens in a single pass: the shared index only moves forward, and the iterator
 * uses the same index.
 */
package br.mp.mpf.pgr.util.list;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.io.MemoryFileOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Um list de Objetos desserializados por demanda, ou seja, só serão carregados na memória quando utilizado.
 *
 */
public class FileBackedList<D> implements Closeable {

    private static final Logger log = LoggerFactory.getLogger(FileBackedList.class);


    private final MemoryFileOutputStream memoryFileOutputStream;

    /**
     * Stays true until the first call to next; once it is false, add is refused.
     */
    private boolean writing = true;

    /**
     * Byte count of each serialized object, in insertion order; it is the only record of where one
     * object ends and the next begins.
     */
    private ArrayList<Integer> lengths = new ArrayList<>(100);

    private int size = 0;

    /**
     * Position of the next entry to read; shared with the iterator and never reset.
     */
    private int index = 0;

    private InputStream inputStream;

    public FileBackedList() {
        // Default threshold of 1048576 bytes, passed on to the stream.
        this(1048576); // 1 mega bytes
    }

    public FileBackedList(int threshold) {
        memoryFileOutputStream = new MemoryFileOutputStream(threshold);
    }

    public int size() {
        return size;
    }

    public void add(D object) {
        if (!writing) {
            throw new InfraestruturaException("FileBackedList is closed.");
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
            // A fresh ObjectOutputStream for each object writes its own stream header, so each
            // entry can later be read alone by a new ObjectInputStream in next.
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);

            objectOutputStream.writeObject(object);

            byte[] byteArray = byteArrayOutputStream.toByteArray();
            memoryFileOutputStream.write(byteArray);

            // The length is recorded only after the write, so a failed write leaves no entry.
            this.lengths.add(byteArray.length);
            size++;
        } catch (IOException e) {
            throw new InfraestruturaException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public D next() {
        try {
            if (writing) {
                // The flag is cleared before flush, so add fails from here on even if flush
                // throws.
                writing = false;
                memoryFileOutputStream.flush();
                inputStream = memoryFileOutputStream.getInputStream();
            }

            // Past the last entry this returns null instead of throwing; for example, after two
            // adds, entries 0 and 1 come back and the third call gives null.
            if (index >= lengths.size()) {
                // final da lista
                return null;
            }
            int length = lengths.get(index++);
            byte[] buffer = new byte[length];

            // Reads until the buffer is full or the stream ends; only missing bytes are an error.
            int reads = IOUtils.read(inputStream, buffer);
            // Getting fewer bytes than were recorded means the stream ended early.
            if (reads != length) {
                throw new InfraestruturaException("Erro ao deserializar objeto.");
            }

            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(buffer));
            return (D) objectInputStream.readObject();

        } catch (IOException e) {
            throw new InfraestruturaException(e);
        } catch (ClassNotFoundException e) {
            throw new InfraestruturaException(e);
        }
    }

    @Override
    public void close() {
        try {
            // A failure here is logged, not thrown.
            memoryFileOutputStream.close();
        } catch (IOException e) {
            log.error("Erro ao fechar outputStream interno.", e);
        }
    }

    public Iterator<D> iterator(){
        return new Iterator<D>() {
            @Override
            public boolean hasNext() {
                // Comparing against size works because size and lengths grow together in add.
                return index < size;
            }

            @Override
            public D next() {
                return FileBackedList.this.next();
            }

            @Override
            public void remove() {
                throw new InfraestruturaException("Não implementado, por se tratar de lista que só receber valor.");
            }
        };
    }
}
