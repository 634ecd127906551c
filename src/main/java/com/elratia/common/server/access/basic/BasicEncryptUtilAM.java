package com.elratia.common.server.access.basic;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.dm.EncryptUtilAM;
import com.elratia.common.core.encryption.EncryptUtil;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Decodes the values (e.g. passwords) that an EncryptUtil encoded, for other managers
 * ("COMMON.EncryptUtilAM").
 */
public class BasicEncryptUtilAM extends AbstractManager implements EncryptUtilAM {
    private final EncryptUtil encryptUtil;

    public BasicEncryptUtilAM(EncryptUtil encryptUtil) {
        this.encryptUtil = encryptUtil;
        setName("COMMON.EncryptUtilAM");
    }

    /** The UTF-8 text of a value encoded by EncryptUtil.encodeBinaryToBase64, as characters. */
    public char[] decodeBase64ToChar(String encoded) {
        // The bytes are overwritten once they are decoded into characters.
        byte[] plain = encryptUtil.decodeBase64ToBinary(encoded);
        CharBuffer cb = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(plain));
        Arrays.fill(plain, (byte) 0);
        // The decoder's backing array can be longer than the decoded text, so only the first
        // limit() characters are copied.
        return Arrays.copyOf(cb.array(), cb.limit());
    }
}
