package br.com.torlavan.passenger.taximachine.servico.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds 11-character hash strings from the package name and each signing certificate of this app.
 */
public class AppSigHelper extends ContextWrapper {
    public static final String TAG = "AppSigHelper";

    private static final String HASH_TYPE = "SHA-256";
    public static final int NUM_HASHED_BYTES = 9;
    public static final int NUM_BASE64_CHAR = 11;

    /** Context necessario para criar o Hash */
    public AppSigHelper(Context context) {
        super(context);
    }

    /**
     * Obter as assinaturas do App para o pacote atual.
     * @return uma lista com o hash de cada assinatura do app
     *
     * */
    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();

        try {
            // Obtenha todas as assinaturas para este pacote, que são armazenadas no PackageManager.
            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            Signature[] signatures = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures;

            // Para cada assinatura, cria a string de hash.
            for (Signature signature : signatures) {
                // One code is produced per signature, so an app with several signatures yields
                // several codes.
                String hash = hash(packageName, signature.toCharsString());
                if (hash != null) {
                    appCodes.add(String.format("%s", hash));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appCodes;
    }

    private static String hash(String packageName, String signature) {
        // The hash input is the package name, one space, then the signature's char string.
        // Changing the separator changes every code.
        String appInfo = packageName + " " + signature;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(HASH_TYPE);
            try {
                messageDigest.update(appInfo.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {

            }
            // This is a full SHA-256 digest (32 bytes) of the UTF-8 text.
            byte[] hashSignature = messageDigest.digest();

            // Recorte aos primeiros NUM_HASHED_BYTES bytes.
            hashSignature = Arrays.copyOfRange(hashSignature, 0, NUM_HASHED_BYTES);
            //base 64
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            //primeiros 11 caracteres apenas
            base64Hash = base64Hash.substring(0, NUM_BASE64_CHAR);
            return base64Hash;
        } catch (NoSuchAlgorithmException e) {
        }
        // Null only when SHA-256 is unavailable; getAppSignatures skips it.
        return null;
    }
}
