// Stand-in for Minecraft's ByteBufCodecs (class_9135): codecs for plain values on a netty ByteBuf.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;

public final class class_9135 {
    public static final class_9139<ByteBuf, Boolean> field_48547 = of(ByteBuf::readBoolean, ByteBuf::writeBoolean);
    public static final class_9139<ByteBuf, Float> field_48552 = of(ByteBuf::readFloat, ByteBuf::writeFloat);
    public static final class_9139<ByteBuf, Integer> field_49675 = of(class_9135::readVarInt, class_9135::writeVarInt);
    public static final class_9139<ByteBuf, String> field_48554 = of(buf -> {
        byte[] bytes = new byte[readVarInt(buf)];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }, (buf, value) -> {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    });

    private class_9135() {
    }

    /** A list of values, prefixed by its size. */
    public static <B extends ByteBuf, V> class_9139.class_9140<B, V, List<V>> method_56363() {
        return codec -> new class_9139<>() {
            @Override
            public List<V> decode(B buf) {
                int size = readVarInt(buf);
                List<V> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(codec.decode(buf));
                }
                return list;
            }

            @Override
            public void encode(B buf, List<V> list) {
                writeVarInt(buf, list.size());
                list.forEach(v -> codec.encode(buf, v));
            }
        };
    }

    private interface Reader<T> {
        T read(ByteBuf buf);
    }

    private interface Writer<T> {
        void write(ByteBuf buf, T value);
    }

    private static <T> class_9139<ByteBuf, T> of(Reader<T> reader, Writer<T> writer) {
        return new class_9139<>() {
            @Override
            public T decode(ByteBuf buf) {
                return reader.read(buf);
            }

            @Override
            public void encode(ByteBuf buf, T value) {
                writer.write(buf, value);
            }
        };
    }

    private static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    private static ByteBuf writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return buf.writeByte(value);
    }
}
