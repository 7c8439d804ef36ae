/*
 * Declares string encryption and decryption, each with or without a key; every method may throw
 * any exception.
 */
package application.source.module.crashreport.encryption;

public interface IEncryption {

    String encrypt(String content) throws Exception;
    String encrypt(String content, String key) throws Exception;
    String decrypt(String content) throws Exception;
    String decrypt(String content, String key) throws Exception;

}
