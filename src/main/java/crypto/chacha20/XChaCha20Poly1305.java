/*
 * Binds the ChaCha20-Poly1305 steps to XChaCha20, so both internal ciphers need a 32-byte key and
 * 24-byte nonces.
 */
package crypto.chacha20;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

public final class XChaCha20Poly1305 extends AbstractChaCha20Poly1305 {

  public XChaCha20Poly1305(final byte[] key) throws GeneralSecurityException {
    super(key);
  }

  @Override
  ChaCha20Cipher createCipher(final byte[] key, final int initialCounter)
      throws InvalidKeyException {
    return new XChaCha20Cipher(key, initialCounter);
  }
}
