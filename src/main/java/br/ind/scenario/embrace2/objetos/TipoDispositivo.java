/*
 * Lists the device categories and maps each one between three number schemes. The first is its own
 * id, kept in the constant and read back by getTipoDispositivo. The second is a permission id,
 * handled by the getDeviceTypeByPermissionId and getPermissionIdByDeviceType pair. The third is a
 * display index from getIndice. It also gives each category a fixed uppercase name, a background
 * colour and a localized label read from Android string resources.
 */
package br.ind.scenario.embrace2.objetos;

import android.content.Context;
import android.graphics.Color;

import br.ind.scenario.embrace2.R;

public enum TipoDispositivo {

    Todas(-2),
    GuiaTV(-1),
    Atividades(0),
    Iluminacao(1),
    ARCondicionado(2),
    Persiana(3),
    Cortina(4),
    AudioVideo(5),
    Camera(6),
    Alarme(7),
    Fechadura(8),
    RoomScene(9),
    Outros(10);

    /**
     * Holds the constructor argument, which matches the case numbers in getTipoDispositivo.
     */
    private final int id;

    TipoDispositivo(int value) {
        this.id = value;
    }


    /**
     * Any value not listed, including Outros' own 10 or numbers such as 42, falls to Outros, so
     * each constant maps back from its id.
     */
    public static TipoDispositivo getTipoDispositivo(int value) {
        switch (value) {
            case -2:
                return Todas;
            case -1:
                return GuiaTV;
            case 0:
                return Atividades;
            case 1:
                return Iluminacao;
            case 2:
                return ARCondicionado; // AR
            case 3:
                return Persiana; // Persiana
            case 4:
                return Cortina;   // Cortina
            case 5:
                return AudioVideo; // AV
            case 6:
                return Camera;
            case 7:
                return Alarme; // Alarme
            case 8:
                return Fechadura; // Fechadura
            case 9:
                return RoomScene; // RoomScene
            default:
                return Outros;
        }
    }


    /**
     * Gives the position in display order. Persiana and Cortina share 6, while Todas, Alarme and
     * Outros keep Integer.MAX_VALUE and so sort after the rest when used as a key. A null tipo
     * throws NullPointerException at the switch.
     */
    public static Integer getIndice(TipoDispositivo tipo) {
        Integer indice = Integer.MAX_VALUE;
        switch (tipo) {
            case GuiaTV:
                indice = 0;
                break;
            case RoomScene:
                indice = 1;
                break;
            case Atividades:
                indice = 2;
                break;
            case AudioVideo:
                indice = 3;
                break;
            case Iluminacao:
                indice = 4;
                break;
            case ARCondicionado:
                indice = 5;
                break;
            case Persiana:
            case Cortina:
                indice = 6;
                break;
            case Fechadura:
                indice = 7;
                break;
            case Camera:
                indice = 8;
                break;
        }
        return indice;
    }

    /**
     * Permission ids are not the same as id: AudioVideo has id 5 but permission 1, Iluminacao has
     * id 1 but permission 2, and Fechadura and RoomScene use 101 and 102. Unknown numbers give
     * Outros.
     */
    public static TipoDispositivo getDeviceTypeByPermissionId(int permissionId) {
        switch (permissionId) {
            case -2:
                return Todas;
            case -1:
                return GuiaTV;
            case 0:
                return Atividades;
            case 1:
                return AudioVideo;
            case 2:
                return Iluminacao;
            case 3:
                return ARCondicionado;
            case 4:
                return Persiana;
            case 5:
                return Cortina;
            case 6:
                return Camera;
            case 7:
                return Alarme;
            case 101:
                return Fechadura;
            case 102:
                return RoomScene;
            default:
                return Outros;
        }
    }


    /**
     * Reverses getDeviceTypeByPermissionId. Outros gives 8, which that method maps back to Outros
     * through its default, so every constant survives the round trip.
     */
    public static int getPermissionIdByDeviceType(TipoDispositivo tipo) {
        switch (tipo) {
            case GuiaTV:
                return -1;
            case Atividades:
                return 0;
            case AudioVideo:
                return 1;
            case Iluminacao:
                return 2;
            case ARCondicionado:
                return 3;
            case Persiana:
                return 4;
            case Cortina:
                return 5;
            case Camera:
                return 6;
            case Alarme:
                return 7;
            case Todas:
                return -2;
            case Fechadura:
                return 101;
            case RoomScene:
                return 102;
            default:
                return 8;
        }
    }

    /**
     * Returns the same id as getId.
     */
    public int getValor() {
        return id;
    }

    /**
     * Gives fixed uppercase Portuguese names that do not follow the device locale, unlike
     * toString(Context).
     */
    public String getNome() {
        switch (this) {
            case GuiaTV:
                return "GUIA TV";
            case RoomScene:
                return "CENAS DE AMBIENTE";
            case Atividades:
                return "ATIVIDADES";
            case AudioVideo:
                return "AV";
            case Iluminacao:
                return "ILUMINAÇÃO";
            case ARCondicionado:
                return "AR";
            case Persiana:
                return "PERSIANA";
            case Cortina:
                return "CORTINA";
            case Fechadura:
                return "FECHADURA";
            case Camera:
                return "CÂMERA";
            case Todas:
                return "TODAS";
            case Alarme:
                return "ALARME";
            default:
                return "OUTROS";
        }
    }

    /**
     * Some categories share a colour, such as Iluminacao, Atividades and RoomScene, or Persiana,
     * Cortina and Fechadura. Todas and Outros fall to black.
     */
    public int getCorDeFundo() {
        switch (this) {
            case GuiaTV:
                return Color.rgb(138, 119, 76);
            case AudioVideo:
                return Color.rgb(118, 97, 0);
            case Iluminacao:
            case Atividades:
            case RoomScene:
                return Color.rgb(218, 153, 0);
            case ARCondicionado:
                return Color.rgb(1, 112, 140);
            case Persiana:
            case Cortina:
            case Fechadura:
                return Color.rgb(126, 136, 148);
            case Camera:
                return Color.rgb(5, 71, 99);
            case Alarme:
                return Color.rgb(71, 27, 0);
            default:
                return Color.BLACK;
        }
    }

    /**
     * Reads the label from the Context's string resources, so it follows the device locale, and
     * Outros takes the default branch.
     */
    public String toString(Context context) {
        String recursoString;
        switch (this) {
            case GuiaTV:
                recursoString = context.getString(R.string.guiaTV);
                break;
            case RoomScene:
                recursoString = context.getString(R.string.cenasDeAmbiente);
                break;
            case Atividades:
                recursoString = context.getString(R.string.atividades);
                break;
            case AudioVideo:
                recursoString = context.getString(R.string.audioVideo);
                break;
            case Iluminacao:
                recursoString = context.getString(R.string.iluminacao);
                break;
            case ARCondicionado:
                recursoString = context.getString(R.string.arCondicionado);
                break;
            case Persiana:
                recursoString = context.getString(R.string.persiana);
                break;
            case Cortina:
                recursoString = context.getString(R.string.cortina);
                break;
            case Fechadura:
                recursoString = context.getString(R.string.fechadura);
                break;
            case Camera:
                recursoString = context.getString(R.string.camera);
                break;
            case Todas:
                recursoString = context.getString(R.string.todas);
                break;
            case Alarme:
                recursoString = context.getString(R.string.alarme);
                break;
            default:
                recursoString = context.getString(R.string.outros);
                break;
        }
        return recursoString;
    }


    public int getId() {
        return id;
    }
}
