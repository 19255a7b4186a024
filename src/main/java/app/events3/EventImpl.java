/*
 * Concrete event holding code, payload, priority and product data, with equality and hashing over
 * those four fields. The constructor rejects a null payload or priority, so equals and hashCode
 * can dereference them directly. Code and product data may be null and are compared null-safely.
 * The event context argument is accepted but not kept, so getEventContext always returns null.
 */
package app.events3;

final class EventImpl extends Event {

    private final Integer code;
    private final Object payload;
    private final Priority priority;
    private final ProductData productData;

    EventImpl(Integer code, Object payload, Priority priority, ProductData productData, EventContext eventContext) {
        this.code = code;
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
        this.productData = productData;
    }

    @Override
    public Integer getCode() {
        return this.code;
    }

    @Override
    public Object getPayload() {
        return this.payload;
    }

    @Override
    public Priority getPriority() {
        return this.priority;
    }

    @Override
    public ProductData getProductData() {
        return this.productData;
    }

    @Override
    public EventContext getEventContext() {
        return null;
    }

    @Override
    public String toString() {
        // The context is printed as null because none is stored.
        return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + ", productData=" + this.productData + ", eventContext=" + null + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any Event subclass can compare equal here if its getters return equal values.
        if (o instanceof Event) {
            Event that = (Event) o;
            Integer num = this.code;
            if ((num == null ? that.getCode() == null : num.equals(that.getCode())) && this.payload.equals(that.getPayload()) && this.priority.equals(that.getPriority())) {
                ProductData productData = this.productData;
                if (productData == null ? that.getProductData() == null : productData.equals(that.getProductData())) {
                    // the event context is not stored, so it takes no part in equality
                    that.getEventContext();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        Integer num = this.code;
        // Each field's hash is XORed in and then multiplied by 1000003, with null fields adding 0;
        // e.g. a null code starts with (0 ^ 1000003) * 1000003. Int arithmetic wraps silently on
        // overflow.
        int h = ((((num == null ? 0 : num.hashCode()) ^ 1000003) * 1000003 ^ this.payload.hashCode()) * 1000003 ^ this.priority.hashCode()) * 1000003;
        ProductData productData = this.productData;
        return (h ^ (productData == null ? 0 : productData.hashCode())) * 1000003;
    }
}
