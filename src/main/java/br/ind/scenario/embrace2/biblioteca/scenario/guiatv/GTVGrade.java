/*
 * Describes one programming grade by name, version number and file path, converting between a
 * property-list dictionary under the keys Name, Version and Path and Java serialization;
 * toNSDictionary writes what the dictionary constructor reads.
 */
package br.ind.scenario.embrace2.biblioteca.scenario.guiatv;

import com.dd.plist.NSDictionary;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class GTVGrade implements Serializable{

    private static final long serialVersionUID = 1l;

    private static final String VERSION = "Version";
    private static final String PATH = "Path";
    private static final String NAME = "Name";

    private int versao = 0;

    private String nome;
    private String caminhoArquivo;

    GTVGrade(int versao, String nome, String caminhoArquivo){

        this.versao = versao;
        this.nome = nome;
        this.caminhoArquivo = caminhoArquivo;
    }

    GTVGrade(NSDictionary dicionario){
        this.nome = dicionario.get(NAME).toString();
        // Version is parsed from the value's text, so a dictionary made by toNSDictionary, which
        // stores an Integer, reads back; non-numeric text throws NumberFormatException.
        this.versao = Integer.valueOf(dicionario.get(VERSION).toString());
        this.caminhoArquivo = dicionario.get(PATH).toString();
    }

    public int getVersao() {
        return versao;
    }

    public String getNome() {
        return nome;
    }


    String getCaminhoArquivo() {
        return caminhoArquivo;
    }

    /**
     * The fields are written as name, then path, then version; readObject reads them in that same
     * order, so both methods must change together.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException{
        stream.writeObject(getNome());
        stream.writeObject(getCaminhoArquivo());
        stream.writeInt(versao);
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {

        nome = String.valueOf(stream.readObject());
        caminhoArquivo = String.valueOf(stream.readObject());
        versao = stream.readInt();
    }

    NSDictionary toNSDictionary(){

        NSDictionary dicionario = new NSDictionary();

        dicionario.put(NAME, getNome());
        dicionario.put(VERSION, Integer.valueOf(getVersao()));
        dicionario.put(PATH, getCaminhoArquivo());

        return dicionario;
    }




}
