// Stand-in for Minecraft's Entity (not the real class): a level, a position, an id, a type whose size gives the
// bounding box, and a custom name.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    public double xo, yo, zo;
    public float yRotO;
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private UUID uuid = UUID.randomUUID();
    private static int nextId;
    private final int id = ++nextId;
    private boolean shiftKeyDown;
    private float xRot;
    private float yRot;
    private EntityType<?> type;
    private Component customName;

    public Entity(Level level) {
        this.level = level;
    }

    public Entity(EntityType<?> type, Level level) {
        this(level);
        this.type = type;
    }

    public EntityType<?> getType() {
        return type;
    }

    public AABB getBoundingBox() {
        EntityType<?> t = getType();
        double w = t == null ? 0 : t.getWidth() / 2.0, h = t == null ? 0 : t.getHeight();
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + h, getZ() + w);
    }

    public float getEyeHeight() {
        return type == null ? 0.0F : type.getHeight() * 0.85F;
    }

    public int getId() {
        return id;
    }

    public Vec3 getEyePosition() {
        return position().add(0, getEyeHeight(), 0);
    }

    public float getPickRadius() {
        return 0.0F;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public Component getCustomName() {
        return customName;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Always plays; Minecraft's Entity.playSound skips silent entities, and this stub has no
        // silent flag.
        level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    /**
     * Does nothing, while Minecraft's Entity.tick runs baseTick for fire, air, portal and fluid
     * updates.
     */
    public void tick() {
    }

    public void discard() {
        // Only drops the entity from the level's list; Minecraft's discard marks it removed, which
        // isRemoved then reports.
        if (level != null)
            level.getEntities().remove(this);
    }
}
