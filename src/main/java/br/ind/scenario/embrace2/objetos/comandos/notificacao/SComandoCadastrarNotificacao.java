/*
 * Builds the packet that registers a notification with the central as COMANDO_SALVAR_NOTIFICACAO.
 * getBytes encodes each part of the Avisos stored by the constructor: length-prefixed strings,
 * flag bytes, date and time triples, seven weekday flags and a trigger block. It appends them in
 * one fixed order and also reports the notice to the analytics helper each time it runs.
 */
package br.ind.scenario.embrace2.objetos.comandos.notificacao;

import br.ind.scenario.embrace2.objetos.avisos.Avisos;
import br.ind.scenario.embrace2.objetos.comandos.SComandoUsuario;
import br.ind.scenario.embrace2.rede.SuporteNET;
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL;
import br.ind.scenario.embrace2.suporte.Suporte;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SComandoCadastrarNotificacao extends SComandoUsuario {
    private Avisos mAvisos;

    public SComandoCadastrarNotificacao(Avisos avisos) {
        this.mAvisos = avisos;
        setTipoComandoCentral(TIPO_PACOTE_CENTRAL.COMANDO_SALVAR_NOTIFICACAO);
    }

    @Override
    public byte[] getBytes() {
        byte[] tipo = montarTipoComando();
        // The id is encoded with width 2, the same width the enable, disable and remove commands
        // use.
        byte[] id = SuporteNET.intToByte(mAvisos.getId(), 2);

        // Reporting runs on every getBytes call, not once per notice, and is skipped when no
        // helper is installed.
        if(Suporte.getInstancia().getAnalyticsHelper()!= null)
            Suporte.getInstancia().getAnalyticsHelper().enviarDadosAviso(mAvisos);
        byte[] nome = null;
        if (mAvisos.getNome() != null) {
            nome = mAvisos.getNome().getBytes();
        }

        // Strings use String.getBytes with the platform default charset, so the length prefix
        // counts encoded bytes, not characters. A null name sends a single 0 length byte and no
        // name bytes. The message and email below follow the same scheme.
        byte[] tamanhoNome = nome != null ? SuporteNET.intToByte(nome.length,  1): new byte[] {0};

        byte[] mensagem = null;
        if(mAvisos.getMensagem() != null)
            mensagem = mAvisos.getMensagem().getBytes();

        byte[] tamanhoMensagem = mensagem != null ? SuporteNET.intToByte(mensagem.length, 1): new byte[] {0};

        // The delivery flag is 2 when both isEnviarAviso and isEnviarEmail are true and 1 when
        // only email is on. It stays 0 otherwise, even when isEnviarAviso is true without email.
        byte[] envidoAviso = new byte[1];
        if(mAvisos.isEnviarAviso() && mAvisos.isEnviarEmail()){
            envidoAviso[0] = 2;
        }else if(mAvisos.isEnviarEmail()){
            envidoAviso[0] = 1;
        }

        byte[] email = null;
        if(mAvisos.getEmail() != null)
            email = mAvisos.getEmail().getBytes();

        byte[] tamanhoEmail = email != null ? SuporteNET.intToByte(email.length, 1): new byte[] {0};

        // Each date becomes day, month and year bytes, read in the default time zone of
        // Calendar.getInstance. Calendar.MONTH is zero-based, hence the +1, so January is sent as
        // 1. The year is sent as its offset from 2000. A null date leaves three zero bytes.
        byte[] data1 = new byte[3];
        if(mAvisos.getDataInicial() != null) {
            Calendar data = Calendar.getInstance();
            data.setTime(mAvisos.getDataInicial());
            data1[0] = (byte) data.get(Calendar.DAY_OF_MONTH);
            data1[1] = (byte) (data.get(Calendar.MONTH) + 1);
            data1[2] = (byte) (data.get(Calendar.YEAR) - 2000);
        }

        byte[] data2 = new byte[3];
        if(mAvisos.getDataFinal() != null) {
            Calendar data = Calendar.getInstance();
            data.setTime(mAvisos.getDataFinal());
            data2[0] = (byte) data.get(Calendar.DAY_OF_MONTH);
            data2[1] = (byte) (data.get(Calendar.MONTH) + 1);
            data2[2] = (byte) (data.get(Calendar.YEAR) - 2000);
        }

        // Time arrays hold three bytes, but only hour (0-23) and minute are set, so the third byte
        // is always 0. A null time also yields zeros, which reads the same as midnight. The sleep
        // time below uses this layout.
        byte[] hora1 = new byte[3];
        if(mAvisos.getHoraInicial() != null) {
            Calendar hora = Calendar.getInstance();
            hora.setTime(mAvisos.getHoraInicial());
            hora1[0] = (byte) hora.get(Calendar.HOUR_OF_DAY);
            hora1[1] = (byte) hora.get(Calendar.MINUTE);
        }

        byte[] hora2 = new byte[3];
        if(mAvisos.getHoraFinal() != null) {
            Calendar hora = Calendar.getInstance();
            hora.setTime(mAvisos.getHoraFinal());
            hora2[0] = (byte) hora.get(Calendar.HOUR_OF_DAY);
            hora2[1] = (byte) hora.get(Calendar.MINUTE);
        }

        byte[] dormir = new byte[3];
        if(mAvisos.getDormir() != null) {
            Calendar hora = Calendar.getInstance();
            hora.setTime(mAvisos.getDormir());
            dormir[0] = (byte) hora.get(Calendar.HOUR_OF_DAY);
            dormir[1] = (byte) hora.get(Calendar.MINUTE);
        }

        // Index i is set to 1 when diasSemana contains i+1, so values 1 to 7 fill indices 0 to 6
        // and other values are ignored. For example, {1, 7} gives 1,0,0,0,0,0,1. A null set sends
        // seven zeros.
        byte[] dias = new byte[7];
        if(mAvisos.getDiasSemana() != null) {
            for(int i = 0; i < 7; i++) {
                if(mAvisos.getDiasSemana().contains(i+1))
                    dias[i] = 1;
            }
        }

        List<byte[]> listaIdsAmbientes = new ArrayList<byte[]>();
        // Environment ids are collected only when a trigger exists with tipo above 0 and the list
        // is non-empty. Each id is encoded with width 4.
        if(mAvisos.getTrigger() != null && mAvisos.getTrigger().getTipo() > 0) {
            if(mAvisos.getAmbientesList() != null && mAvisos.getAmbientesList().size() > 0) {
                for (Integer idAmbiente : mAvisos.getAmbientesList()) {
                    listaIdsAmbientes.add(SuporteNET.intToByte(idAmbiente, 4));
                }
            }
        }

        // From here the order of appends is the layout: type, id, name length and name, message
        // length and message, delivery flag, privacy byte, email length and email, date mode, two
        // dates, period, two times, sleep time, weekday flags, then the trigger block.
        byte[] comando = SuporteNET.concatenarBytes(SuporteNET.concatenarBytes(tipo, id), tamanhoNome);
        if(nome != null)
            comando = SuporteNET.concatenarBytes(comando, nome);

        comando = SuporteNET.concatenarBytes(comando, tamanhoMensagem);
        if(mensagem != null)
            comando = SuporteNET.concatenarBytes(comando, mensagem);

        comando = SuporteNET.concatenarBytes(comando, envidoAviso);
        // The privacy byte is inverted: 0 when private, 1 when not.
        comando = SuporteNET.concatenarBytes(comando, new byte[] {(byte) (mAvisos.isPrivada() ? 0 : 1)});
        comando = SuporteNET.concatenarBytes(comando, tamanhoEmail);

        if(email != null)
            comando = SuporteNET.concatenarBytes(comando, email);

        // Date mode and period are sent as enum ordinals, so reordering those constants changes
        // the byte. A null value also sends 0, the same as the first constant.
        comando = SuporteNET.concatenarBytes(comando, new byte[] {(byte) (mAvisos.getControlaData() != null ? mAvisos.getControlaData().ordinal() : 0)});
        comando = SuporteNET.concatenarBytes(comando, data1);
        comando = SuporteNET.concatenarBytes(comando, data2);
        comando = SuporteNET.concatenarBytes(comando, new byte[] {(byte) (mAvisos.getPeriodo() != null ? mAvisos.getPeriodo().ordinal() : 0)});
        comando = SuporteNET.concatenarBytes(comando, hora1);
        comando = SuporteNET.concatenarBytes(comando, hora2);
        comando = SuporteNET.concatenarBytes(comando, dormir);
        comando = SuporteNET.concatenarBytes(comando, dias);

        // The trigger block is a count byte followed by one trigger command per environment id.
        // With no ids, the count is 1 and the trigger builds its command from an empty id, so this
        // branch also requires a non-null trigger.
        if(listaIdsAmbientes.size() > 0) {
            comando = SuporteNET.concatenarBytes(comando, new byte[] {(byte) listaIdsAmbientes.size()});
            for (byte[] idAmbiente : listaIdsAmbientes) {
                comando = SuporteNET.concatenarBytes(comando, mAvisos.getTrigger().getComando(idAmbiente));
            }
        } else {
            comando = SuporteNET.concatenarBytes(comando, new byte[] {1});
            comando = SuporteNET.concatenarBytes(comando, mAvisos.getTrigger().getComando(new byte[] {}));
        }

        return comando;
    }
}
