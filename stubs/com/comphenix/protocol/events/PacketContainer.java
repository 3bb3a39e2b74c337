// Stand-in for ProtocolLib (not shipped): a packet's fields, by type.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

/**
 * Starts with empty field lists, unlike ProtocolLib, which wraps a real packet's fields.
 */
public class PacketContainer {
    private final PacketType type;
    private final StructureModifier<WrappedChatComponent> chatComponents = new StructureModifier<>();
    private final StructureModifier<String> strings = new StructureModifier<>();

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    public StructureModifier<WrappedChatComponent> getChatComponents() {
        return chatComponents;
    }

    public StructureModifier<String> getStrings() {
        return strings;
    }
}
