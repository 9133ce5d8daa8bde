// Stand-in for DataFixerUpper's MapCodec (not the real class): encodes values into the fields of a CompoundTag.
package com.mojang.serialization;

import java.util.function.Function;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public abstract class MapCodec<A> {
    public abstract void encode(A value, CompoundTag into);

    public abstract A decode(CompoundTag from);

    public static <A> MapCodec<A> unit(A value) {
        return of((v, tag) -> {}, tag -> value);
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec, A defaultValue, boolean optional) {
        return of((v, tag) -> tag.put(name, codec.encode(v)), tag -> {
            Tag t = tag.get(name);
            // A missing required key throws IllegalArgumentException here, where the real MapCodec
            // returns an error DataResult instead.
            if (t == null && !optional)
                throw new IllegalArgumentException("No key " + name + " in " + tag);
            return t == null ? defaultValue : codec.decode(t);
        });
    }

    public static <A> MapCodec<A> of(java.util.function.BiConsumer<A, CompoundTag> encoder, Function<CompoundTag, A> decoder) {
        return new MapCodec<>() {
            public void encode(A value, CompoundTag into) {
                encoder.accept(value, into);
            }

            public A decode(CompoundTag from) {
                return decoder.apply(from);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public Codec<A> codec() {
        return Codec.of(v -> {
            CompoundTag tag = new CompoundTag();
            encode(v, tag);
            return tag;
        }, t -> decode((CompoundTag) t));
    }
}
