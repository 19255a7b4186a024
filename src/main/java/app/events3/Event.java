/*
 * Abstract event with a required payload and priority. The static factories all build an EventImpl
 * with null code and null context, differing only in priority or in carrying product data.
 */
package app.events3;

public abstract class Event {

    public abstract Integer getCode();

    public abstract Object getPayload();

    public abstract Priority getPriority();

    public abstract ProductData getProductData();

    public abstract EventContext getEventContext();

    public static Event withDefaultPriority(Object payload) {
        return new EventImpl(null, payload, Priority.DEFAULT, null, null);
    }

    public static Event withVeryLowPriority(Object payload) {
        return new EventImpl(null, payload, Priority.VERY_LOW, null, null);
    }

    public static Event withHighestPriority(Object payload) {
        return new EventImpl(null, payload, Priority.HIGHEST, null, null);
    }

    /**
     * Events with product data still get DEFAULT priority.
     */
    public static Event withProductData(Object payload, ProductData productData) {
        return new EventImpl(null, payload, Priority.DEFAULT, productData, null);
    }
}
