/*
 * Builds the packet that sends a project GUID and the app version to the central, optionally
 * followed by a modification timestamp and credentials. Setters fill the fields, and getBytes()
 * appends them after the bytes from SComando.getBytes() in a fixed order. That order is the GUID,
 * a retina byte, three version bytes, the six date fields when a date is set, and then either the
 * project password block or the user email and password block. Fields left null are skipped,
 * except mGuid, which must be set before getBytes() is called.
 */
package br.ind.scenario.embrace2.objetos.comandos;

import br.ind.scenario.embrace2.objetos.SDataAlteracao;
import br.ind.scenario.embrace2.objetos.SUsuario;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.math.BigInteger;

public class SComandoGuid extends SComando {

    /**
     * Written with no length prefix, as raw bytes in the platform default charset; a null value
     * makes getBytes() throw NullPointerException.
     */
    private String mGuid;
    private SDataAlteracao mSDataAlteracao;
    private SUsuario mSUsuario;
    /**
     * When non-null, this takes precedence over mSUsuario, and the user email and password are
     * then not sent at all.
     */
    private String mSenhaProjeto;
    private boolean mRetina;

    public SComandoGuid() {
        super();

        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.PC_ENVIA_GUID_E_VERSAO_PROJETO);
    }

    public void setRetina(boolean retina) {
        this.mRetina = retina;
    }

    public void setSenhaProjeto(String value) {
        mSenhaProjeto = value;
    }

    public void setSUsuario(SUsuario mSUsuario) {
        this.mSUsuario = mSUsuario;
    }

    public void setSDataAlteracao(SDataAlteracao mSDataAlteracao) {
        this.mSDataAlteracao = mSDataAlteracao;
    }

    public void setGuid(String mGuid) {
        this.mGuid = mGuid;
    }

    @Override
    public byte[] getBytes() {
        byte[] vetorPacote = super.getBytes();

        // Guid
        vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mGuid.getBytes());

        // Resolução Video
        vetorPacote = SuporteNET.concatenarBytes(vetorPacote, new byte[]{});

        byte[] mRetinaByte = new byte[1];
        mRetinaByte[0] = 2;

        // Retina
        vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mRetinaByte);

        // Falls back to "1.0.0" when the app reports no version. The string needs at least three
        // dot-separated numeric parts, or the indexing below throws
        // ArrayIndexOutOfBoundsException; a non-numeric part throws NumberFormatException.
        String mVersao = Suporte.getInstancia().getVersaoApp() != null ? Suporte.getInstancia().getVersaoApp() : "1.0.0";

        String[] mSepararVersao = mVersao.split("\\.");

        // Each part keeps only its low 8 bits, so "2.5.13" gives bytes 2, 5 and 13, while a part
        // of 300 becomes 44.
        byte[] mVersaoByte = new byte[3];
        mVersaoByte[0] = BigInteger.valueOf(Integer.valueOf(mSepararVersao[0])).byteValue();
        mVersaoByte[1] = BigInteger.valueOf(Integer.valueOf(mSepararVersao[1])).byteValue();
        mVersaoByte[2] = BigInteger.valueOf(Integer.valueOf(mSepararVersao[2])).byteValue();

        // Versão Cliente
        vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mVersaoByte);

        // The six date fields go in day, month, year, hour, minute, second order, each converted
        // by calcularVersao1byte.
        if (mSDataAlteracao != null) {
            byte[] mDataVersao = new byte[0];

            mDataVersao = SuporteNET.concatenarBytes(mDataVersao, SuporteNET.calcularVersao1byte((mSDataAlteracao.getDia())));
            mDataVersao = SuporteNET.concatenarBytes(mDataVersao, SuporteNET.calcularVersao1byte((mSDataAlteracao.getMes())));
            mDataVersao = SuporteNET.concatenarBytes(mDataVersao, SuporteNET.calcularVersao1byte((mSDataAlteracao.getAno())));
            mDataVersao = SuporteNET.concatenarBytes(mDataVersao, SuporteNET.calcularVersao1byte((mSDataAlteracao.getHora())));
            mDataVersao = SuporteNET.concatenarBytes(mDataVersao, SuporteNET.calcularVersao1byte((mSDataAlteracao.getMinuto())));
            mDataVersao = SuporteNET.concatenarBytes(mDataVersao, SuporteNET.calcularVersao1byte((mSDataAlteracao.getSegundo())));

            // Enviar Data Versão
            vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mDataVersao);
        }

        if (mSenhaProjeto != null) {
            String mStringSenha = mSenhaProjeto;

            // Convertendo a senha em MD5
            mStringSenha = SuporteNET.convertPassMd5(mStringSenha);

            String mPacoteSenha = mStringSenha;

            // Sent as a single zero byte ahead of the password length.
            byte mTipoReconexao = (0);

            // The length counts characters of the converted string, taken before getBytes().
            byte[] mTamanhoSenhaBytes = SuporteNET.calcularVersao1byte((mPacoteSenha.length()));

            vetorPacote = SuporteNET.concatenarBytes(vetorPacote, new byte[] {mTipoReconexao});

            vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mTamanhoSenhaBytes);

            vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mPacoteSenha.getBytes());
        } else {
            // Reached only when no project password is set; if mSUsuario is also null, the packet
            // ends after the version or date bytes.
            if (mSUsuario != null) {
                byte[] mStringEmail = mSUsuario.getEmail().getBytes();

                // Enviar Tamanho Email
                vetorPacote = SuporteNET.concatenarBytes(vetorPacote, SuporteNET.calcularVersao1byte((mStringEmail.length)));

                // Enviar Email
                vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mStringEmail);

                String mStringSenha = mSUsuario.getSenha();

                // Convertendo a senha para MD5
                mStringSenha = SuporteNET.convertPassMd5(mStringSenha);

                //Enviar Tamanho Senha
                vetorPacote = SuporteNET.concatenarBytes(vetorPacote, SuporteNET.calcularVersao1byte((mStringSenha.length())));

                // Enviar Senha
                vetorPacote = SuporteNET.concatenarBytes(vetorPacote, mStringSenha.getBytes());
            }
        }

        return vetorPacote;
    }

}
