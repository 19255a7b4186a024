/*
 * Holds a mutable on/off flag for each part of a working interval: early entry, normal interval,
 * pause, overtime, overtime pause, bonus, expense and travel. Callers change the flags in two
 * ways. The enable methods only ever switch a flag on. includeMissingParts switches flags on when
 * the given interval has the matching data. Neither path ever turns a flag off. Direct assignment
 * to the public properties is the only way to clear one.
 */
package app.menu.options

import app.interval2.TimeInterval

open class IntervalIncludeOptions(
    includeEarlyEntry: Boolean = false,
    includeNormalInterval: Boolean = true,
    includePause: Boolean = true,
    includeOvertime: Boolean = true,
    includeOvertimePause: Boolean = true,
    includeBonus : Boolean = false,
    includeExpense : Boolean = false,
    includeTravel : Boolean=false
) {

    /**
     * The constructor arguments are copied into var properties so the enable methods,
     * includeMissingParts and subclasses can change them after construction.
     */
    var includeEarlyEntry: Boolean = includeEarlyEntry

    var includeNormalInterval: Boolean = includeNormalInterval

    var includePause: Boolean = includePause

    var includeOvertime: Boolean = includeOvertime

    var includeOvertimePause: Boolean = includeOvertimePause

    var includeBonus:Boolean = includeBonus

    var includeExpense:Boolean= includeExpense

    var includeTravel:Boolean=includeTravel


    /**
     * Only switches the flag on. Passing false, or passing true when the flag is already on,
     * leaves it as it is and returns false. It returns true only for an off-to-on change, so the
     * result tells the caller whether anything changed.
     */
    fun enableBonus(includeBonus: Boolean):Boolean{
        return if(!includeBonus){
            false
        }else if(this.includeBonus==includeBonus){
            false
        }else{
            this.includeBonus=includeBonus
            true
        }
    }

    /**
     * Same one-way rule as enableBonus: only a call with true while the flag is off changes state
     * and returns true.
     */
    fun enableEarlyEntry(includeEarlyEntry: Boolean):Boolean{
        return if(!includeEarlyEntry){
            false
        }else if(this.includeEarlyEntry==includeEarlyEntry){
            false
        }else{
            this.includeEarlyEntry=includeEarlyEntry
            true
        }
    }
    fun enableExpense(includeExpense: Boolean):Boolean{
        return if(!includeExpense){
            false
        }else if(this.includeExpense==includeExpense){
            false
        }else{
            this.includeExpense=includeExpense
            true
        }
    }
    fun enableNormalInterval(includeNormalInterval: Boolean):Boolean{
        return if(!includeNormalInterval){
            false
        }else if(this.includeNormalInterval==includeNormalInterval){
            false
        }else{
            this.includeNormalInterval=includeNormalInterval
            true
        }
    }
    fun enableOvertime(includeOvertime: Boolean):Boolean{
        return if(!includeOvertime){
            false
        }else if(this.includeOvertime==includeOvertime){
            false
        }else{
            this.includeOvertime=includeOvertime
            true
        }
    }
    fun enablePause(includePause: Boolean):Boolean{
        return if(!includePause){
            false
        }else if(this.includePause==includePause){
            false
        }else{
            this.includePause=includePause
            true
        }
    }
    fun enableTravel(includeTravel: Boolean):Boolean{
        return if(!includeTravel){
            false
        }else if(this.includeTravel==includeTravel){
            false
        }else{
            this.includeTravel=includeTravel
            true
        }
    }

    /**
     * Each flag is ORed with a check on the interval, so a flag that is already on stays on. Early
     * entry follows startState, pause follows overtimeEnd, overtime follows endState, overtime
     * pause follows entryPoint, and bonus and expense follow their own fields being non-null.
     * Travel is left untouched.
     */
    open fun includeMissingParts(workingInterval: TimeInterval) {
        includeEarlyEntry = includeEarlyEntry || workingInterval.startState != null
        // Compares minutes modulo 60. An overtimeStart duration of 90 minutes gives 30 > 0 and
        // switches the flag on. One of 120 minutes gives 0 and leaves the flag unchanged.
        includeNormalInterval =
            includeNormalInterval || workingInterval.overtimeStart.toDuration().standardMinutes % 60 > 0
        includePause = includePause || workingInterval.overtimeEnd != null
        includeOvertime = includeOvertime || workingInterval.endState != null
        includeOvertimePause = includeOvertimePause || workingInterval.entryPoint != null
        includeBonus=includeBonus || workingInterval.bonus != null
        includeExpense=includeExpense ||  workingInterval.expense !=null
    }
}
