/*
 * Computes and checks 16-byte Poly1305 tags from a 32-byte key: the first half gives the
 * multiplier r, the second half the value s that is added at the end. Each 16-byte block is held
 * as five 26-bit limbs so products fit in a long, and the running value is multiplied by r modulo
 * 2^130 - 5.
 */
package crypto.chacha20;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import byteutil.ByteArrays;

public abstract class Poly1305 {



  private static long readWord(byte[] input, int offset) {
    int v0 = input[offset] & 0xFF;
    int v1 = input[offset + 1] & 0xFF;
    int v2 = input[offset + 2] & 0xFF;
    int v3 = input[offset + 3] & 0xFF;
    // v3 << 24 can go negative as an int; the mask turns the result back into an unsigned 32-bit
    // value.
    return ((v3 << 24) | (v2 << 16) | (v1 << 8) | v0) & 0xFFFFFFFFL;
  }

  private static void writeWord(byte[] out, long word, int offset) {
    for (int i = 0; i < 4; i++) {
      out[offset + i] = (byte) (word & 0xFF);
      word >>= 8;
    }
  }

  private static long readLimb(byte[] key, int offset, int shift) {
    // Offsets 0, 3, 6, 9, 12 with shifts 0, 2, 4, 6, 8 start the limbs at bits 0, 26, 52, 78 and
    // 104.
    return (readWord(key, offset) >> shift) & 0x03ffffff;
  }

  private static void loadBlock(byte[] block, byte[] input, int offset) {
    // Example: a 20-byte input at offset 16 gives len 4, block[4] = 1 and zeros through block[16];
    // a full block puts the 1 in block[16].
    int len = Math.min(16, input.length - offset);
    System.arraycopy(input, offset, block, 0, len);
    block[len] = 0x01;
    if (len != 16) {
      Arrays.fill(block, len + 1, block.length, (byte) 0x00);
    }
  }

  public static void verify(byte[] key, byte[] input, byte[] tag)
      throws GeneralSecurityException {
    byte[] computedTag = computeTag(key, input);
    if (!ByteArrays.equal(computedTag, tag)) {
      throw new GeneralSecurityException("invalid MAC");
    }
  }

  public static byte[] computeTag(byte[] key, byte[] input) {
    if (key.length != 32) {
      throw new IllegalArgumentException("The key length in bytes must be 32.");
    }

    // Clamped r(0..3) = key(0..3)
    // Clamped r(4) = key(3..6)
    // Clamped r(8) = key(6..9)
    // Clamped r(12) = key(9..12)
    // Clamped r(16) = key(12..15)
    // s(0..3) = key(16..19)
    // s(4..7) = key(20..23)
    // s(8..11) = key(24..27)
    // s(12..15) = key(28..31)
    long t0 = readLimb(key, 0, 0) & 0x03ffffff;
    // These masks clear the bits of r that Poly1305 requires to be zero.
    long t1 = readLimb(key, 3, 2) & 0x03ffff03;
    long t2 = readLimb(key, 6, 4) & 0x03ffc0ff;
    long t3 = readLimb(key, 9, 6) & 0x03f03fff;
    long t4 = readLimb(key, 12, 8) & 0x000fffff;
    long r0 = t0;
    long r1 = t1;
    long r2 = t2;
    long r3 = t3;
    long r4 = t4;
    // Because 2^130 equals 5 modulo 2^130 - 5, limb products at or above 2^130 fold back through r
    // times 5.
    long s1 = r1 * 5;
    long s2 = r2 * 5;
    long s3 = r3 * 5;
    long s4 = r4 * 5;

    long h0 = 0;
    long h1 = 0;
    long h2 = 0;
    long h3 = 0;
    long h4 = 0;
    long d0;
    long d1;
    long d2;
    long d3;
    long d4;
    long c;
    byte[] block = new byte[17];
    for (int i = 0; i < input.length; i += 16) {
      // Compute p = 1<<128 + m
      loadBlock(block, input, i);
      h0 += readLimb(block, 0, 0);
      h1 += readLimb(block, 3, 2);
      h2 += readLimb(block, 6, 4);
      h3 += readLimb(block, 9, 6);
      // block[16] is the pad byte at bit 128, which is bit 24 of the top limb.
      h4 += readLimb(block, 12, 8) | (block[16] << 24);

      d0 = h0 * r0 + h1 * s4 + h2 * s3 + h3 * s2 + h4 * s1;
      d1 = h0 * r1 + h1 * r0 + h2 * s4 + h3 * s3 + h4 * s2;
      d2 = h0 * r2 + h1 * r1 + h2 * r0 + h3 * s4 + h4 * s3;
      d3 = h0 * r3 + h1 * r2 + h2 * r1 + h3 * r0 + h4 * s4;
      d4 = h0 * r4 + h1 * r3 + h2 * r2 + h3 * r1 + h4 * r0;

      // Carries each 26-bit overflow upward; the carry out of the top limb re-enters h0 multiplied
      // by 5.
      d1 += d0 >> 26;
      d2 += d1 >> 26;
      h2 = d2 & 0x3ffffff;
      d3 += d2 >> 26;
      h3 = d3 & 0x3ffffff;
      d4 += d3 >> 26;
      h4 = d4 & 0x3ffffff;
      c = (d0 & 0x3ffffff) + (d4 >> 26) * 5;
      h0 = c & 0x3ffffff;
      h1 = (d1 & 0x3ffffff) + (c >> 26);
    }

    c = h1 >> 26;
    h1 &= 0x3ffffff;
    h2 += c;
    c = h2 >> 26;
    h2 &= 0x3ffffff;
    h3 += c;
    c = h3 >> 26;
    h3 &= 0x3ffffff;
    h4 += c;
    c = h4 >> 26;
    h4 &= 0x3ffffff;
    h0 = h0 + c * 5;
    c = h0 >> 26;
    h0 &= 0x3ffffff;
    h1 += c;

    // Computes h - (2^130 - 5); a negative result makes m all ones and keeps h, otherwise the
    // reduced value is picked without a branch.
    long nH0 = h0 + 5;
    long nH1 = h1 + (nH0 >> 26);
    long nH2 = h2 + (nH1 >> 26);
    long nH3 = h3 + (nH2 >> 26);
    long nH4 = h4 + (nH3 >> 26) - (1 << 26);

    long m = (nH4 >> 63);
    long notM = ~m;
    h0 = (h0 & m) | (nH0 & 0x3ffffff & notM);
    h1 = (h1 & m) | (nH1 & 0x3ffffff & notM);
    h2 = (h2 & m) | (nH2 & 0x3ffffff & notM);
    h3 = (h3 & m) | (nH3 & 0x3ffffff & notM);
    h4 = (h4 & m) | (nH4 & (long) 0x3ffffff & notM);

    long h01 = (h0 | (h1 << 26)) & 0xFFFFFFFFL;
    long h11 = ((h1 >> 6) | (h2 << 20)) & 0xFFFFFFFFL;
    long h21 = ((h2 >> 12) | (h3 << 14)) & 0xFFFFFFFFL;
    long h31 = ((h3 >> 18) | (h4 << 8)) & 0xFFFFFFFFL;
    // Adds s with carries between words and drops the last carry, giving the sum modulo 2^128;
    // empty input skips the loop, so the tag equals s.
    h0 = h01 + readWord(key, 16);
    c = h0 >> 32;
    h1 = h11 + readWord(key, 20) + c;
    c = h1 >> 32;
    h2 = h21 + readWord(key, 24) + c;
    c = h2 >> 32;
    h3 = h31 + readWord(key, 28) + c;

    byte[] t = new byte[16];
    writeWord(t, h0 & 0xFFFFFFFFL, 0);
    writeWord(t, h1 & 0xFFFFFFFFL, 4);
    writeWord(t, h2 & 0xFFFFFFFFL, 8);
    writeWord(t, h3 & 0xFFFFFFFFL, 12);
    return t;
  }
}
