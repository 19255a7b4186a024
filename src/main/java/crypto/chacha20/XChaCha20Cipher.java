package crypto.chacha20;

import java.security.InvalidKeyException;
import java.util.Arrays;

/**
 * XChaCha20: ChaCha20 with a 192-bit nonce, using a subkey derived with HChaCha20.
 */
public class XChaCha20Cipher extends ChaCha20Cipher {

  /**
   * @param key 32 byte key
   * @param counter initial block counter
   */
  public XChaCha20Cipher(final byte[] key, final int counter)
      throws InvalidKeyException {
    super(key, counter);
  }

/**
 * HChaCha20 uses the first 16 nonce bytes. It returns words 0-3 and 12-15 of the permuted state,
 * with no feed-forward addition.
 */
static int[] deriveSubkey(int[] state, int[] nonce) {
    // HChaCha20
    int[] nonce16 = new int[] {
            nonce[0], nonce[1], nonce[2], nonce[3]
    };

    int[] subkey = new int[16];
    ChaChaCore.setConstantsAndKey(subkey, state);

    subkey[12] = nonce16[0];
    subkey[13] = nonce16[1];
    subkey[14] = nonce16[2];
    subkey[15] = nonce16[3];

    ChaChaCore.permute(subkey);

    // Moves words 12-15 next to 0-3 so copyOf(8) returns both halves.
    subkey[4] = subkey[12];
    subkey[5] = subkey[13];
    subkey[6] = subkey[14];
    subkey[7] = subkey[15];

    return Arrays.copyOf(subkey, 8);
  }

  @Override
  int[] initState(int[] nonce, int blockCounter) {
    // The nonce arrives as int words: 24 bytes are 6 words.
    if (nonce.length != getNonceSize() / 4) {
      throw new IllegalArgumentException(
          String.format("XChaCha20 uses 192-bit nonces, but got a %d-bit nonce", nonce.length * 32));
    }

    int[] block = new int[16];

    // The subkey is recomputed for every 64-byte block.
    int[] derivedHChaCha20 = deriveSubkey(state, nonce);
    // constants and derived subkey
    ChaChaCore.setConstantsAndKey(block, derivedHChaCha20);

    // block counter (by default not going over 32bit max)
    block[12] = blockCounter;
    // Word 13 is zero. Words 14-15 carry nonce bytes 16-23.
    block[13] = 0;

    // nonce
    block[14] = nonce[4];
    block[15] = nonce[5];

    return block;
  }

  @Override
  int getNonceSize() {
    return 24;
  }
}
