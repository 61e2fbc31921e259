/*
 * Static helpers for the network layer: encode numbers and lengths as bytes, decode them back,
 * build hex strings, MD5 hashes and time-of-day strings, and test internet reachability with a
 * short TCP connect. Every encoder here writes the most significant byte first, which is the order
 * the decoders read.
 */
package br.ind.scenario.embrace2.rede;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SuporteNET {

    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Reads the array as one unsigned big-endian number: each byte is masked to 0-255 and shifted
     * 8 bits per byte after it. For 01 02: 1 << 8 = 256, OR 2 = 258; the final OR of the last byte
     * adds nothing new. Four bytes with the top bit set give a negative int. The array must not be
     * empty.
     */
    public static int getNumeroDeBytes(byte[] bytes){

        int resultado = (bytes[0]&0x000000FF);
        int qtd = bytes.length;
        if (qtd >= 2) {
            resultado = resultado << (8*(qtd-1));
            for (int x = 1; x < qtd; x++) {
                resultado |= (((bytes[x]& 0x000000FF) << (8*(qtd-1-x)))) ;
            }
        }
        return (bytes[qtd -1]& 0x000000FF) | resultado;
    }

    /**
     * Two uppercase hex digits and a space per byte, so 0A FF gives "0A FF "; null gives Bytes
     * NULL.
     */
    static String bytesParaString(byte[] bytes) {
        if (bytes != null) {
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02X ", b));
            }
            return sb.toString();
        }
        return "Bytes NULL";
    }

    public static byte[] concatenarBytes( byte[] a, byte[] b) {
        byte[] resultado = new byte[a.length + b.length];

        System.arraycopy( a, 0, resultado, 0, a.length );
        System.arraycopy( b, 0, resultado, a.length, b.length );
        return resultado;
    }

    /**
     * Same result as chaining concatenarBytes, for any number of arrays in argument order.
     */
    public static byte[] concatenar(byte[]... params) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        for (byte[] item : params){
            result.write(item);
        }
        return result.toByteArray();
    }

    /**
     * Parses pairs of hex digits into bytes, e.g. 0aFF gives 0x0A, 0xFF; a 32-digit MD5 string
     * gives 16 bytes.
     */
    static byte[] get16BytesFromMD5(String hexString) {

        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }

        return data;
    }

    public static byte[] shortToBytes(short numero){

        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.BIG_ENDIAN);

        buffer.putShort( numero);
        return buffer.array();
    }

    public static byte[] intToBytes(int numero){

        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.BIG_ENDIAN);

        buffer.putInt( numero);
        return buffer.array();
    }

    /**
     * Keeps only the low 16 bits: 70000 becomes 11 70, that is 4464.
     */
    static byte[] valorInteiro2Bytes( int valor ){

        ByteBuffer b = ByteBuffer.allocate(2);
        b.order(ByteOrder.BIG_ENDIAN);
        b.putShort((short)valor);

        return b.array();
    }

    /**
     * Keeps only the low 8 bits, e.g. 300 gives 0x2C.
     */
    public static byte[] calcularVersao1byte( int valor ){
        ByteBuffer b = ByteBuffer.allocate(1);
        b.order(ByteOrder.BIG_ENDIAN);
        b.put((byte)valor);

        return b.array();
    }

    /**
     * Writes value big-endian into the given width, the last index holding the lowest byte: 258 in
     * 3 bytes gives 00 01 02. Bytes above the width are dropped.
     */
    public static byte[] intToByte(Integer value, int bytes){
        byte[] valor = new byte[bytes];

        for(int k=bytes-1; k>=0;k--){
            int quantidadeBitParaDirefita = (bytes - 1 - k) * 8;
            int valueParcial = quantidadeBitParaDirefita > 0? value >> quantidadeBitParaDirefita : value;
            valor[k] = (byte) (valueParcial & 0xFF);
        }

        return valor;
    }

    /**
     * Array length as 4 big-endian bytes, e.g. 300 bytes gives 00 00 01 2C.
     */
    static byte[] calcularTamanho4Bytes(byte[] dadosc) {

        int len = dadosc.length;

        byte[] result = new byte[4];

        result[0] = (byte) ((len >> 24) & 0xFF);
        result[1] = (byte) ((len >> 16) & 0xFF);
        result[2] = (byte) ((len >> 8) & 0xFF);
        result[3] = (byte) (len & 0xFF);
        return result;
    }

    public static String convertPassMd5(String pass) {
        return SuporteNET.md5(pass);
    }

    /**
     * Hashes the string's platform-charset bytes and returns 32 lowercase hex digits.
     */
    private static String md5(String s) {
        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());

            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aDigest : digest) {
                sb.append(String.format("%02x", aDigest & 0xff));
            }

            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uppercase hex, two characters per byte, no separators.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Adds millis, first cast to int, to a midnight base and prints only the time of day, so
     * 3723000 gives 01:02:03 and a day or more wraps around.
     */
    public static String getTime(long millis) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar rightNow = Calendar.getInstance();
        try {

            rightNow.setTime(formatter.parse("0001-01-01 00:00:00"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        rightNow.add(Calendar.MILLISECOND, (int) millis);

        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

        return format.format(rightNow.getTime());
    }



    /**
     * Length in 2 big-endian bytes; lengths of 65536 or more lose their high bits.
     */
    public static byte[] getTamanho(byte[] b3) {
        byte[] result = new byte[2];

        int len = b3.length;

        result[0] = (byte) ((len >> 8) & 0xFF);
        result[1] = (byte) (len & 0xFF);

        return result;
    }

    public static byte[] calcularJoinNumberRetorna4bytes(int numero) {
        ByteBuffer b = ByteBuffer.allocate(4);
        b.order(ByteOrder.BIG_ENDIAN);
        b.putInt(numero);
        return b.array();
    }

    /**
     * Same idea in 3 bytes, e.g. 70000 gives 01 11 70.
     */
    public static byte[] calcularTamanhoCom3Bytes(byte[] b3) {
        byte[] tam = new byte[3];

        int len = b3.length;

        tam[0] = (byte) ((len >> 16) & 0xff);
        tam[1] = (byte) ((len >> 8) & 0xff);
        tam[2] = (byte) (len & 0xff);

        return tam;
    }

    /**
     * Opens a TCP connection to a host and port read from system properties, with defaults,
     * waiting up to 1500 ms; any IOException, timeout included, yields false. A non-numeric port
     * property throws NumberFormatException instead.
     */
    public static boolean temAcessoInternet(){
        try (Socket sock = new Socket()) {

            SocketAddress socketAddress = new InetSocketAddress(System.getProperty("embrace.internet.probe.host", "8.8.8.8"),
                    Integer.parseInt(System.getProperty("embrace.internet.probe.port", "53")));

            sock.connect(socketAddress, 1500); // aguarda até 1,5 segundo
            return true;
        } catch(IOException e) {

        }
        return false;

    }

    /**
     * Reads qtd bytes from offSet as an unsigned big-endian number, e.g. 01 02 gives 258; returns
     * -1 when qtd exceeds the array length.
     */
    public static int bytesToInt(byte[] bytes, int offSet, int qtd)
    {
        if (qtd > bytes.length){
            qtd = -1;
            return qtd;
        }
        int valor = 0;

        int quantidadeBitParaDirefita = (qtd - 1) * 8;
        for (int i = 0; i < qtd; i++) {
            valor += ((bytes[i+offSet] & 0xFF) << (quantidadeBitParaDirefita - (i * 8)));
        }

        return valor;
    }


    /**
     * Needs at least 4 bytes and reads only the first four; bytesToShort likewise reads the first
     * two.
     */
    public static int bytesToInt(byte[] bytes)
    {
        ByteBuffer pBuf = ByteBuffer.wrap(bytes);
        pBuf.order(ByteOrder.BIG_ENDIAN);
        return pBuf.getInt();
    }

    public static short bytesToShort(byte[] bytes)
    {
        ByteBuffer pBuf = ByteBuffer.wrap(bytes);
        pBuf.order(ByteOrder.BIG_ENDIAN);
        return pBuf.getShort();
    }

    /**
     * Unsigned value of one byte, e.g. 0xFF gives 255.
     */
    public static int getNumeroDeByte(byte b) {

        return (b&0x000000FF);

    }
}
