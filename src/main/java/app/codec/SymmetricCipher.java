/*
 * Encrypts and decrypts with two javax.crypto Cipher objects, one in encrypt mode and one in
 * decrypt mode. Both are initialized once with the same 8-byte key made from a string. The string
 * methods chain String.getBytes, encrypt and toHex in one direction, and fromHex, decrypt and new
 * String in the other. decrypt serializes its calls with a lock on decryptor, while encrypt takes
 * no lock.
 */
package app.codec;

import android.util.Log;

import app.strings.StringDecoder;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SymmetricCipher
{
  private Cipher encryptor = null;

  private Cipher decryptor = null;

  // default encryption key
  private static String defaultKey = StringDecoder.xorToString(new byte[] {  }, "");

  /**
   * Negative bytes are shifted into 0..255, so -1 becomes 255, written as "ff". Values below 16
   * get a decoded prefix first.
   */
  public static String toHex(byte[] array) throws Exception {

    int length = array.length;
    StringBuffer sb = new StringBuffer(length * 2);
    
    for (int i = 0; i < length; i++) {
      int value = array[i];
      while (value<0) value+=256;
      if (value < 16) sb.append(StringDecoder.xorToString(new byte[] {  }, ""));
      sb.append(Integer.toString(value, 16));
    }
    return sb.toString();
  }
  
  /**
   * Reads the text two characters at a time, so it expects an even length. For example, "ff"
   * parses to 255, which the cast stores as byte -1.
   */
  public static byte[] fromHex(String hexadecimal) throws Exception 
  {

    byte[] textBytes = hexadecimal.getBytes();
    int    targetSize= textBytes.length;
    byte[] target= new byte[targetSize/2];

    for (int i=0; i<targetSize; i+=2) {
      String temp = new String(textBytes,i,2);
      target[i/2]= (byte) Integer.parseInt(temp, 16);
    }
    
    return target;
  }

  /**
   * Any failure in getting or initializing either Cipher is thrown from the constructor, so no
   * half-built instance escapes.
   */
  public SymmetricCipher(String key) throws Exception
  {
    Key secretKey = makeKey(key.getBytes());
    
    encryptor = Cipher.getInstance(StringDecoder.xorToString(new byte[] {  }, ""));
    encryptor.init(Cipher.ENCRYPT_MODE, secretKey);

    decryptor = Cipher.getInstance(StringDecoder.xorToString(new byte[] {  }, ""));
    decryptor.init(Cipher.DECRYPT_MODE, secretKey);
  }
  
  public SymmetricCipher() throws Exception
  {
    this(defaultKey);
  }

  public byte[] encrypt(byte[] plainText) throws Exception
  {
    return encryptor.doFinal(plainText);
  }

  public String encryptToHex(String plainText) throws Exception
  {
    return toHex(encrypt(plainText.getBytes()));
  }
  
  public byte[] decrypt(byte[] data) throws Exception
  {
    synchronized(decryptor)
    {
      return decryptor.doFinal(data);
    }  
  }

  public String decryptFromHex(String data) throws Exception
  {
    try
    {
      return new String(decrypt(fromHex(data)));
    }
    catch(Exception e)
    {
      e.printStackTrace();
      // Every failure is logged and swallowed, so the caller gets "" for both a failure and an
      // empty plaintext.
      Log.d(StringDecoder.xorToString(new byte[] {  }, ""), e.getMessage());
      return "";
    }
  }

  // uses the first 8 bytes of the key, zero-padded if shorter
  private Key makeKey(byte[] src) throws Exception
  {
    byte[] data = new byte[8];
    for (int i=0; i<src.length && i<data.length; i++) data[i]= src[i];
    return new SecretKeySpec(data, StringDecoder.xorToString(new byte[] {  }, ""));
  }
}
