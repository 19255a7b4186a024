/*
 * Maps one character to either one code value, or a prefix value 0, 1 or 2 followed by a second
 * value, and appends them to the StringBuilder.
 */
package app.encoding;

final class CharEncoder extends CharEncoderBase {
    // Writes the code values for one character and returns how many were written.
    @Override
    int encode(char c, StringBuilder result) {
        if (c == ' ') {
            result.append((char)3);
            return 1;
        }

        if ('0' <= c && c <= '9') {
            result.append((char)(c - 44));
            return 1;
        }

        if ('a' <= c && c <= 'z') {
            result.append((char)(c - 83));
            return 1;
        }

        // Space, digits and lowercase letters have already returned, so only control characters
        // reach here; they are copied unchanged after prefix 0.
        if (c < 32) {
            result.append((char)0);
            result.append(c);
            return 2;
        }

        if (c <= 47) {
            result.append((char)1);
            result.append((char)(c - 33));
            return 2;
        }

        if (c <= 64) {
            result.append((char)1);
            result.append((char)(c - 43));
            return 2;
        }

        if ('[' <= c && c <= 95) {
            result.append((char)1);
            result.append((char)(c - 69));
            return 2;
        }

        if (c == '`') {
            result.append((char)2);
            result.append((char)(c - 96));
            return 2;
        }

        // Only 65 to 90 reach this branch, since 91 to 96 returned above; 'A' (65) gives 2 then 1.
        if (c <= 90) {
            result.append((char)2);
            result.append((char)(c - 64));
            return 2;
        }

        if (c <= 127) {
            result.append((char)2);
            result.append((char)(c - 96));
            return 2;
        }

        // Above 127, the pair 1, 30 is written and c - 128 is encoded again. For 200, that is 1,
        // 30, then 72 gives 2, 8, so the call returns 4.
        result.append((char)1);
        result.append((char)30);
        return encode((char)(c - 128), result) + 2;
    }

    @Override
    public int getMaxLength() {
        return 2;
    }
}
