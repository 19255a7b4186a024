package crypto.chacha20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import byteutil.ByteArrays;

/**
 * The key words in state are shared by every block. Subclasses decide the nonce size and how
 * counter and nonce are laid into the 16-word state.
 */
abstract class ChaCha20Cipher {
  /** Key as little-endian words. */
  int[] state;
  /** To which value the block counter should be initialized. */
  private final int counter;

  /**
   * @param key 32 byte key
   * @param counter initial value of the block counter. This can be used to encrypt/decrypt data at
   *     arbitrary offsets.
   * @throws InvalidKeyException if the key is not 32 bytes long
   */
  public ChaCha20Cipher(final byte[] key, final int counter) throws InvalidKeyException {

    // A null key throws NullPointerException before this check.
    if (key.length != 32) {
      throw new InvalidKeyException("The key length in bytes must be 32.");
    }

    this.state = ChaChaCore.toIntArray(key);
    this.counter = counter;
  }

  /** Required nonce size (in bytes). The nonce must be unique to encrypt. */
  abstract int getNonceSize();

  /**
   * Initializes the ChaCha cipher's internal state from a nonce.
   *
   * @param nonce through multiple rotations, permutations and shifts the nonce is mixed into the
   *     cipher
   * @param counter cipher state, where one 'block' contains an index to go through the stream
   */
  abstract int[] initState(final int[] nonce, final int counter);

  /**
   * Generates the associated key stream used to encrypt and decrypt given nonce from a specific
   * block.
   */
  /* package */ ByteBuffer keystreamBlock(
      final byte[] nonce, final int blockCount) {

    final int[] nonceInt = ChaChaCore.toIntArray(nonce);
    final int[] state = this.initState(nonceInt, blockCount);
    // Kept unpermuted because the output is the permuted state plus the original input.
    final int[] initialState = state.clone();

    ChaChaCore.permute(state);

    for (int i = 0; i < initialState.length; i++) {
      initialState[i] += state[i];
    }

    // 16 words times 4 bytes is 64 bytes. put on the int view leaves out at position 0 for the
    // caller.
    ByteBuffer out = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
    out.asIntBuffer().put(initialState, 0, 16);
    return out;
  }

  /** Decrypts or encrypts the given {@link ByteBuffer} with ChaCha20. */
  public byte[] transform(final byte[] nonce, final ByteBuffer input)
      throws GeneralSecurityException {
    // The result has the same length as the input, and the backing array is returned.
    ByteBuffer out = ByteBuffer.allocate(input.remaining());
    xorStream(nonce, out, input);
    return out.array();
  }

  /**
   * Encrypts the message with ChaCha20 with the given nonce.
   *
   * @param output output for encrypted text. The output must have enough space for the text!
   * @param nonce The nonce to encrypt the message with
   * @param message message to encrypt
   * @throws IllegalArgumentException if the given destination {@link ByteBuffer} does not have
   *     enough space for the message.
   */
  public void encrypt(
      final ByteBuffer output, final byte[] nonce, final byte[] message)
      throws GeneralSecurityException {

    if (output.remaining() < message.length) {
      throw new IllegalArgumentException("Given ByteBuffer output is too small");
    }

    final ByteBuffer input = ByteBuffer.wrap(message);
    xorStream(nonce, output, input);
  }

  /**
   * Encrypts the input {@link ByteBuffer} or decrypts the output {@link ByteBuffer} with ChaCha20.
   *
   * <p>Both input and output buffers are completely filled from position to limit.
   */
  private void xorStream(
      final byte[] nonce, final ByteBuffer output, final ByteBuffer input)
      throws GeneralSecurityException {
    if (nonce.length != getNonceSize()) {
      throw new GeneralSecurityException(
          "The nonce length (in bytes) must be " + getNonceSize());
    }

    final int size = input.remaining();
    // Example: 130 bytes gives blockCounter 2, so three blocks xor 64, 64 and 2 bytes. For 128
    // bytes the third block xors 0 bytes. counter + i wraps silently on int overflow.
    final int blockCounter = size / 64;

    // Generate the key stream, xor and write it to the output buffer
    for (int i = 0; i < blockCounter + 1; ++i) {
      // always have the first block-counter, therefor offset by 'counter'
      var keystreamBlock = keystreamBlock(nonce, counter + i);

      // do not xor the last stream entirely but only up to some offset
      if (i == blockCounter) {
        ByteArrays.xor(output, input, keystreamBlock, size % 64);
      } else {
        ByteArrays.xor(output, input, keystreamBlock, 64);
      }
    }
  }
}
