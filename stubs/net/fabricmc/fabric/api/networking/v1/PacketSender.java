// Stand-in for Fabric API's PacketSender (no network here: nothing is sent).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
