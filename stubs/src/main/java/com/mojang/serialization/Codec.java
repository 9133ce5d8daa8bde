// Stand-in for DataFixerUpper's Codec (not the real class): encodes values to NBT tags and decodes them back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<Boolean> BOOL = of(v -> NumericTag.valueOf((byte) (v ? 1 : 0)), t -> ((NumericTag) t).getAsByte() != 0);
    Codec<Integer> INT = of(NumericTag::valueOf, t -> ((NumericTag) t).getAsInt());
    Codec<Long> LONG = of(NumericTag::valueOf, t -> ((NumericTag) t).getAsLong());
    Codec<Float> FLOAT = of(NumericTag::valueOf, t -> ((NumericTag) t).getAsFloat());
    Codec<Double> DOUBLE = of(NumericTag::valueOf, t -> ((NumericTag) t).getAsDouble());
    Codec<String> STRING = of(StringTag::valueOf, t -> ((StringTag) t).getAsString());

    Tag encode(A value);

    A decode(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            public Tag encode(A value) {
                return encoder.apply(value);
            }

            public A decode(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        try {
            return DataResult.success((T) encode(value));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Cannot encode " + value + ": " + e);
        }
    }

    /**
     * The input is taken as an NBT tag whatever ops is given; a wrong type or cast failure only
     * becomes an error result here.
     */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            return DataResult.success(decode((Tag) input));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Cannot decode " + input + ": " + e);
        }
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(b -> encode(from.apply(b)), t -> to.apply(decode(t)));
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this, null, false);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(name, this, defaultValue, true);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of((v, tag) -> v.ifPresent(a -> tag.put(name, encode(a))),
                tag -> tag.contains(name) ? Optional.of(decode(tag.get(name))) : Optional.empty());
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            ListTag tag = new ListTag();
            list.forEach(a -> tag.add(encode(a)));
            return tag;
        }, t -> {
            List<A> list = new ArrayList<>();
            ((ListTag) t).forEach(e -> list.add(decode(e)));
            return list;
        });
    }
}
