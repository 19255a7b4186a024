/*
 * Records one working day from timestamped events and turns it into a WorkingInterval. onEvent
 * hands each event to applyEvent, which finds the current state's index in TRANSITIONS, checks
 * that the event type is allowed there, rounds the event time into one of six time fields and
 * moves to the next state. The allowed order is an optional early entry, then normal start, then
 * an optional pause start and end, then either normal end or overtime start followed by overtime
 * end. Only a closing event sets finished, and createResult or buildResult need that flag to build
 * the result with rates. reset returns the machine to state 0 with all times cleared.
 */
package app.interval2;

import static app.interval2.TimeStateMachine.Transition.Visibility.STATE_INVISIBLE;
import static app.interval2.TimeStateMachine.Transition.Visibility.STATE_VISIBLE_END;
import static app.interval2.TimeStateMachine.Transition.Visibility.STATE_VISIBLE_START;

import app.calendar.DateTimeRounding;
import app.interval.PaidPartialInterval;
import app.model.Direction;
import app.payment.PayRates;
import app.interval.PaidInterval;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

public class TimeStateMachine {

    /**
     * applyEvent and indexOfState compare states by value, not by reference. The six rows all
     * differ, so each maps back to exactly one index. A new row equal to an existing one would
     * always be found at the earlier index.
     */
    public static final Transition[] TRANSITIONS;

    // state table; a state's number is its index here
    static {

        TRANSITIONS = new Transition[]{
                new Transition(STATE_VISIBLE_START, STATE_VISIBLE_START, STATE_INVISIBLE, STATE_INVISIBLE),
                new Transition(STATE_INVISIBLE, STATE_VISIBLE_END, STATE_VISIBLE_START, STATE_VISIBLE_START),
                new Transition(STATE_INVISIBLE, STATE_VISIBLE_START, STATE_INVISIBLE, STATE_INVISIBLE),
                new Transition(STATE_INVISIBLE, STATE_INVISIBLE, STATE_VISIBLE_END, STATE_INVISIBLE),
                new Transition(STATE_INVISIBLE, STATE_VISIBLE_END, STATE_INVISIBLE, STATE_VISIBLE_START),
                new Transition(STATE_INVISIBLE, STATE_INVISIBLE, STATE_INVISIBLE, STATE_VISIBLE_END),
        };
    }

    /**
     * The public Transition constructor accepts a value outside the table. indexOfState then
     * returns -1, and applyEvent has no case for it, so every event is ignored without a change.
     */
    private Transition state;

    private DateTime earlyEntry = null;
    private DateTime normalStart = null;
    private DateTime normalEnd = null;
    private DateTime pauseStart = null;
    private DateTime pauseEnd = null;
    private DateTime overtimeEnd = null;
    /**
     * Becomes true only on a closing event: normal end from state 1 or 4, or overtime end from
     * state 5. Every other event sets it back to false.
     */
    private boolean finished;

    /**
     * Each stored time goes through DateTimeRounding.round with this direction and step. Only the
     * step has a setter.
     */
    private Direction rounding = Direction.NONE;
    private int roundingMinutes = 15;

    public TimeStateMachine() {
        super();
        finished = false;
        // Puts the machine in state 0 with every time field null.
        reset();
    }

    public TimeStateMachine(DateTime earlyEntry, DateTime normalStart, DateTime normalEnd, DateTime pauseStart, DateTime pauseEnd, DateTime overtimeEnd, int intstate, boolean finished) {
        // intstate is used directly as a table index, so a value outside 0..5 throws
        // ArrayIndexOutOfBoundsException.
        this(earlyEntry, normalStart, normalEnd, pauseStart, pauseEnd, overtimeEnd,TRANSITIONS[intstate],finished);
    }

    /**
     * Restores saved values as given: the times are not rounded again, and rounding keeps its
     * defaults.
     */
    public TimeStateMachine(DateTime earlyEntry, DateTime normalStart, DateTime normalEnd, DateTime pauseStart, DateTime pauseEnd, DateTime overtimeEnd, Transition transition, boolean finished) {
        super();
        this.earlyEntry = earlyEntry;
        this.normalStart = normalStart;
        this.normalEnd = normalEnd;
        this.pauseStart = pauseStart;
        this.pauseEnd = pauseEnd;
        this.overtimeEnd = overtimeEnd;
        this.state = transition;
        this.finished = finished;
    }

    /**
     * Rounds only the time of day and keeps the date and zone of the input. A null direction
     * returns the input unchanged.
     */
    private DateTime roundTime(DateTime datetime) {
        LocalTime time = datetime.toLocalTime();
        if (rounding != null) {
            LocalTime round = DateTimeRounding.round(time, rounding, roundingMinutes);
            return datetime.withTime(round);
        } else return datetime;
    }

    /**
     * An event type not allowed in the current state throws IllegalArgumentException before any
     * field or the state is touched.
     */
    private void applyEvent(Event e) {
        int index = indexOfState(state);
        switch (index) {
            case 0:
                switch (e.getType()) {
                    case EARLY_ENTRY:
                        // State 2 accepts only a normal start, so an early entry is always
                        // followed by normal time.
                        state = TRANSITIONS[2];
                        earlyEntry = roundTime(e.getDateTime());
                        finished = false;
                        break;
                    case NORMAL_INTERVAL:
                        state = TRANSITIONS[1];
                        normalStart = roundTime(e.getDateTime());
                        finished = false;
                        break;
                    default:
                        throw new IllegalArgumentException("Not a valid event for the actual state: " + e + " " + state);
                }
                break;
            case 1:
                switch (e.getType()) {
                    case NORMAL_INTERVAL:
                        // Normal end straight from state 1 closes a day that has no pause and no
                        // overtime.
                        state = TRANSITIONS[0];
                        normalEnd = roundTime(e.getDateTime());
                        finished = true;
                        break;
                    case PAUSE_INTERVAL:
                        state = TRANSITIONS[3];
                        pauseStart = roundTime(e.getDateTime());
                        finished = false;
                        break;
                    // The overtime start is stored as normalEnd, not in overtimeEnd. overtimeEnd
                    // is set only by the second OVERTIME event, in state 5.
                    case OVERTIME_INTERVAL:
                        state = TRANSITIONS[5];
                        normalEnd = roundTime(e.getDateTime());
                        finished = false;
                        break;
                    default:
                        throw new IllegalArgumentException("Not a valid event for the actual state: " + e + " " + state);
                }
                break;
            case 2:
                // Early entry was just recorded, and normal start is the only event allowed next.
                if (e.getType() != Event.EventType.NORMAL_INTERVAL) {
                    throw new IllegalArgumentException("Not a valid event for the actual state: " + e + " " + state);
                }
                state = TRANSITIONS[1];
                normalStart = roundTime(e.getDateTime());
                finished = false;
                break;
            case 3:
                switch (e.getType()) {
                    case PAUSE_INTERVAL:
                        // Moves to state 4, which has no PAUSE transition, so a day holds at most
                        // one pause.
                        state = TRANSITIONS[4];
                        pauseEnd = roundTime(e.getDateTime());
                        finished = false;
                        break;
                    default:
                        throw new IllegalArgumentException("Not a valid event for the actual state: " + e + " " + state);
                }
                break;
            case 4:
                switch (e.getType()) {
                    case NORMAL_INTERVAL:
                        state = TRANSITIONS[0];
                        normalEnd = roundTime(e.getDateTime());
                        finished = true;
                        break;
                    case OVERTIME_INTERVAL:
                        state = TRANSITIONS[5];
                        normalEnd = roundTime(e.getDateTime());
                        finished = false;
                        break;
                    default:
                        throw new IllegalArgumentException("Not a valid event for the actual state: " + e + " " + state);
                }
                break;
            case 5:
                switch (e.getType()) {
                    case OVERTIME_INTERVAL:
                        // Example: EARLY 07:50, NORMAL 08:00, PAUSE 12:00, PAUSE 12:30, OVERTIME
                        // 16:00 and OVERTIME 18:00 pass through states 0, 2, 1, 3, 4, 5 and back
                        // to 0. finished becomes true only at 18:00, with normalEnd 16:00 and
                        // overtimeEnd 18:00.
                        state = TRANSITIONS[0];
                        overtimeEnd = roundTime(e.getDateTime());
                        finished = true;
                        break;
                    default:
                        throw new IllegalArgumentException("Not a valid event for the actual state: " + e + " " + state);
                }
                break;
        }
    }

    /**
     * Rates in order: early entry, normal, pause, overtime. Early entry and overtime become
     * single-time partial intervals, and each is null when its time was never recorded.
     */
    public WorkingInterval createResult(float rate0, float rate1, float rate2, float rate3) {
        if (!finished) {
            throw new IllegalStateException("The creation has not already finished");
        }
        PaidPartialInterval e;
        PaidInterval s;
        PaidInterval p;
        PaidPartialInterval o;

        if (this.earlyEntry != null) {
            e = new PaidPartialInterval(this.earlyEntry, rate0);
        } else {
            e = null;
        }
        s = new PaidInterval(this.normalStart, this.normalEnd, rate1);
        // Only pauseStart is tested here. buildResult also requires pauseEnd through hasPause.
        if (this.pauseStart != null) {
            p = new PaidInterval(this.pauseStart, this.pauseEnd, rate2);
        } else {
            p = null;
        }
        if (this.overtimeEnd != null) {
            o = new PaidPartialInterval(this.overtimeEnd, rate3);
        } else {
            o = null;
        }

        // The last three WorkingInterval arguments are always null here.
        WorkingInterval i = new WorkingInterval(e, s, p, o, null, null, null);

        return i;
    }

    public Transition getState() {
        return state;
    }

    public int getStateIndex() {
        return indexOfState(state);
    }

    public DateTime getNormalEnd() {
        return normalEnd;
    }

    public DateTime getOvertimeEnd() {
        return overtimeEnd;
    }

    public DateTime getPauseEnd() {
        return pauseEnd;
    }

    public DateTime getEarlyEntry() {
        return earlyEntry;
    }

    public DateTime getNormalStart() {
        return normalStart;
    }

    public DateTime getPauseStart() {
        return pauseStart;
    }

    /**
     * Linear search by equals over the table. It returns -1 for a Transition not in it.
     */
    public int indexOfState(Transition state) {
        for (int ix = 0; ix < TRANSITIONS.length; ix++) {
            if (TRANSITIONS[ix].equals(state)) {
                return ix;
            }
        }
        return -1;
    }

    public boolean hasEarlyEntry() {
        return earlyEntry != null;
    }

    public boolean hasOvertimeEnd() {
        return overtimeEnd!=null;
    }

    public boolean hasPause() {
        return pauseStart != null && pauseEnd != null;
    }

    /**
     * Early entry counts as the entry time when present, otherwise the normal start.
     */
    public DateTime getEntryTime() {
        if (earlyEntry != null) {
            return earlyEntry;
        } else {
            return normalStart;
        }
    }

    public boolean isReady() {
        return finished;
    }
    public void onEvent(Event e) {
        applyEvent(e);
    }

    /**
     * Starting again from state 0 overwrites only the field each event sets, so times from an
     * earlier day remain until this is called.
     */
    public void reset() {
        earlyEntry = null;
        normalStart = null;
        normalEnd = null;
        pauseStart = null;
        pauseEnd = null;
        overtimeEnd = null;

        state = TRANSITIONS[0];
        finished = false;
    }

    public void setRoundingMinutes(int roundingMinutes) {
        this.roundingMinutes = roundingMinutes;
    }

    /**
     * Builds the same shape as createResult, taking each rate from PayRates via floatValue. Here a
     * pause is included only when both of its ends are set.
     */
    public WorkingInterval buildResult(PayRates payRates) {
        if (!isReady()) {
            throw new IllegalStateException("The automaton is not ready yet");
        }
        PaidPartialInterval e;
        PaidInterval s;
        PaidInterval p;
        PaidPartialInterval o;

        if (hasEarlyEntry()) {
            e = new PaidPartialInterval(getEarlyEntry(), payRates.getEarlyEntryRate().floatValue());
        } else {
            e = null;
        }
        s = new PaidInterval(getNormalStart(), getNormalEnd(), payRates.getNormalRate().floatValue());
        if (hasPause()) {
            p = new PaidInterval(getPauseStart(), getPauseEnd(), payRates.getPauseRate().floatValue());
        } else {
            p = null;
        }
        if (hasOvertimeEnd()) {
            o = new PaidPartialInterval(getOvertimeEnd(), payRates.getOvertimeRate().floatValue());
        } else {
            o = null;
        }

        WorkingInterval i = new WorkingInterval(e, s, p, o, null, null, null);

        return i;
    }

    /**
     * One row of the state table: four Visibility values. Two rows are the same state exactly when
     * all four values match.
     */
    public static class Transition {
        private final Visibility startEvent;
        private final Visibility endEvent;
        private final Visibility thirdEvent;
        private final Visibility fourthEvent;

        public Transition(Visibility startEvent, Visibility endEvent, Visibility thirdEvent, Visibility fourthEvent) {
            this.startEvent = startEvent;
            this.endEvent = endEvent;
            this.thirdEvent = thirdEvent;
            this.fourthEvent = fourthEvent;
        }

        public Visibility getStartEvent() {
            return startEvent;
        }

        public Visibility getEndEvent() {
            return endEvent;
        }

        public Visibility getFourthEvent() {
            return fourthEvent;
        }

        public Visibility getThirdEvent() {
            return thirdEvent;
        }

        @Override
        public boolean equals(Object o) {
            // Compares the enum values by identity, and hashCode combines the same four fields, so
            // equal rows also hash alike.
            if (this == o) return true;
            if (!(o instanceof Transition)) return false;
            Transition that = (Transition) o;
            if (startEvent != that.startEvent) return false;
            if (endEvent != that.endEvent) return false;
            if (thirdEvent != that.thirdEvent) return false;
            return fourthEvent == that.fourthEvent;
        }

        @Override
        public int hashCode() {
            int result = startEvent.hashCode();
            result = 31 * result + endEvent.hashCode();
            result = 31 * result + thirdEvent.hashCode();
            result = 31 * result + fourthEvent.hashCode();
            return result;
        }

        public enum Visibility {
            STATE_VISIBLE_START("0"),
            STATE_VISIBLE_END("1"),
            STATE_INVISIBLE("/");

            private String code;

            Visibility(String code) {
                this.code = code;
            }
        }
    }

    public static class Event {
        private DateTime dateTime;
        private EventType event;

        public Event(EventType event, DateTime dateTime) {
            super();
            // A null time is replaced by the current time when the event is built, not when it is
            // applied.
            this.dateTime = dateTime != null ? dateTime : DateTime.now();
            this.event = event;
        }

        public DateTime getDateTime() {
            return dateTime;
        }

        public EventType getType() {
            return event;
        }

        @Override
        public String toString() {
            return "Event{" +
                    "dateTime=" + dateTime +
                    ", event=" + event +
                    '}';
        }

        public enum EventType {EARLY_ENTRY, NORMAL_INTERVAL, PAUSE_INTERVAL, OVERTIME_INTERVAL}


    }
}
