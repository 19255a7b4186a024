package crypto.chacha20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.AEADBadTagException;

import fips.FipsSupport;

/**
 * Wire format is the ciphertext followed by a 16-byte Poly1305 tag.
 */
abstract class AbstractChaCha20Poly1305 {

  public static final FipsSupport.AlgorithmCompatibility algorithmMode =
      FipsSupport.AlgorithmCompatibility.ALGORITHM_NOT_FIPS;
  private final ChaCha20Cipher messageCipher;
  private final ChaCha20Cipher macKeyCipher;

  public AbstractChaCha20Poly1305(final byte[] key) throws GeneralSecurityException {
    if (!algorithmMode.isCompatible()) {
      throw new GeneralSecurityException("Can not use ChaCha20Poly1305 in FIPS-mode.");
    }

    // block 0 of macKeyCipher yields the Poly1305 key, so the message cipher starts at block 1
    this.macKeyCipher = createCipher(key, 0);
    // Both ciphers share the key; only their starting counters differ.
    this.messageCipher = createCipher(key, 1);
  }

  /** Creates a new {@code ChaCha20Cipher}. */
  abstract ChaCha20Cipher createCipher(byte[] key, int initialCounter)
      throws InvalidKeyException;

  /**
   * Generates a one time key used to calculate the poly1305 mac over the cipher text.
   *
   * <p>This one time key is taken from the first 32 bytes of the key stream block 0 for the nonce.
   *
   * @param nonce to derive the same {@code oneTimeKey} when decrypting
   * @return 32 byte secret one time key
   */
  private byte[] polyKey(final byte[] nonce) {
    // Block 0 is passed explicitly, so macKeyCipher's own counter is unused here. Only the first
    // 32 of the 64 bytes are taken.
    final ByteBuffer keyStream = macKeyCipher.keystreamBlock(nonce, 0);
    final var out = new byte[32];
    keyStream.get(out);

    return out;
  }

  /**
   * Constructs the pre-MAC data to authenticate allowing to encode any kind of data while reducing
   * conflicts.
   */
  private static byte[] macInput(final byte[] aad, final ByteBuffer cipherText) {
    // 16 byte boundaries
    final int aadPaddedLength =
        aad.length % 16 == 0 ? aad.length : aad.length + 16 - aad.length % 16;
    final int cipherTextLength = cipherText.remaining();
    final int cipherTextPaddedLength =
        cipherTextLength % 16 == 0 ? cipherTextLength : cipherTextLength + 16 - cipherTextLength % 16;

    // Example: 5 bytes of aad pad to 16 and 20 bytes of ciphertext pad to 32, giving 16 + 32 + 16
    // = 64 bytes. The gaps stay zero from allocate. The final 16 bytes are both lengths as
    // little-endian longs.
    final var lenBuf =
        ByteBuffer.allocate(aadPaddedLength + cipherTextPaddedLength + 16).order(ByteOrder.LITTLE_ENDIAN);

    lenBuf.put(aad);

    lenBuf.position(aadPaddedLength);
    // This moves cipherText's position to its limit, so callers must reset the position
    // afterwards.
    lenBuf.put(cipherText);

    lenBuf.position(aadPaddedLength + cipherTextPaddedLength);
    lenBuf.putLong(aad.length);
    lenBuf.putLong(cipherTextLength);

    return lenBuf.array();
  }

  /** Decrypts the given Ciphertext mutably. */
  public byte[] decrypt(
      final ByteBuffer ciphertext, final byte[] nonce, final byte[] associatedData)
      throws GeneralSecurityException {

    // split poly1305 Mac from the rest
    if (ciphertext.remaining() < 16) {
      throw new GeneralSecurityException("ciphertext too short");
    }

    var ciphertextPosition = ciphertext.position();

    final byte[] messageTag = new byte[16];

    // The tag is the last 16 bytes before the limit.
    ciphertext.position(ciphertext.limit() - 16);
    ciphertext.get(messageTag);

    ciphertext.position(ciphertextPosition);
    // The limit stays 16 lower after this method returns.
    ciphertext.limit(ciphertext.limit() - 16);

    // A null aad authenticates the same as an empty one.
    final var aad = associatedData == null ? new byte[] {} : associatedData;

    // verify the MAC of the encrypted data
    try {
      // The tag is checked before anything is decrypted; any failure surfaces as
      // AEADBadTagException.
      byte[] poly1305key = polyKey(nonce);
      var macInput = macInput(aad, ciphertext);
      Poly1305.verify(
          poly1305key,
          macInput,
          messageTag);
    } catch (GeneralSecurityException ex) {
      // a failed MAC check is reported as a bad tag
      throw new AEADBadTagException(ex.toString());
    }

    // Needed because macInput consumed the buffer.
    ciphertext.position(ciphertextPosition);
    return messageCipher.transform(nonce, ciphertext);
  }

  /**
   * Encrypts the given message with the given nonce and appends the Poly1305 tag.
   *
   * @param destination buffer receiving the ciphertext followed by the tag
   * @param nonce nonce
   * @param message message to be encrypted
   * @param associatedData associated aad
   * @throws GeneralSecurityException if encryption fails.
   * @throws IllegalArgumentException if the given destination {@link ByteBuffer} does not have
   *     enough space for the message.
   */
  public void encrypt(
      final ByteBuffer destination,
      final byte[] nonce,
      final byte[] message,
      final byte[] associatedData)
      throws GeneralSecurityException {

    // Room is needed for the ciphertext plus the 16-byte tag.
    if (destination.remaining() < message.length + 16) {
      throw new IllegalArgumentException("Given ByteBuffer output is too small");
    }

    int startPos = destination.position();
    messageCipher.encrypt(destination, nonce, message);
    // Rewound so macInput reads the ciphertext just written.
    destination.position(startPos);
    // The MAC covers startPos up to 16 bytes before the limit.
    destination.limit(destination.limit() - 16);

    final var aad = associatedData == null ? new byte[] {} : associatedData;

    byte[] poly1305key = polyKey(nonce);
    var macInput = macInput(aad, destination);
    byte[] messageTag =
        Poly1305.computeTag(
            poly1305key,
            macInput);


    // macInput left the position at the lowered limit, so the tag lands right after the
    // ciphertext.
    destination.limit(destination.limit() + 16);
    destination.put(messageTag);
  }
}
