// Stand-in for Minecraft's RegistryFriendlyByteBuf (class_9129): the buffer play payloads are coded on.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

@SuppressWarnings("deprecation")
public class class_9129 extends DuplicatedByteBuf {
    public class_9129(ByteBuf source) {
        super(source);
    }
}
