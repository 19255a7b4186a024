/*
 * Keeps one signed-in user's Firebase Realtime Database references and sends each read, write and
 * delete of that user's jobs, payments, profiles, events, media and account fields through them.
 * connect() records the current FirebaseAuth uid, initializeRefs() builds one reference per data
 * kind, and eventBus announces readiness; signOut() clears the uid and the references and
 * announces the opposite. Most public methods first call requireConnected(), which checks only the
 * uid, and then use the matching reference with !!, so callers should wait for the ready event.
 * Event kinds are stored in month buckets ("ym" plus yyyyMM): a write copies the event into every
 * month its interval touches, under one push id and in a single updateChildren call, and updates
 * and deletes null the old month paths in the same way. Counting and tag reassignment walk seven
 * event references one after another through nested callbacks.
 */
package app.database

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import app.absence.HolidayEvent as Holiday
import app.absence.WorkAbsenceEvent as WorkAbsence
import app.collection.isNotNullOrEmpty
import app.custom.toYearMonths
import app.data.events.BankEventMapper
import app.data.events.ContributeEventCodec
import app.data.events.HolidayCodec
import app.data.events.NoteEventCodec
import app.data.events.TravelEventCodec
import app.data.events.WorkAbsenceCodec
import app.data.events.WorkingEventMapper
import app.data.events.WorkingProfileMapper
import app.enterprise.EnterpriseMembershipRepository
import app.enterprise.JobMapper
import app.enterprise.MediaMapper
import app.enterprise.PaymentMapper
import app.enterprise.TimeMapper
import app.enterprise.TokenMapper
import app.enterprise.UserInfoMapper
import app.event.BusinessEvent
import app.event2.BaseEvent
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import app.events2.ChildListenerSet
import app.events2.HookedEventDispatcher
import app.events4.ContributeEvent
import app.events4.FakeEvent
import app.events4.NoteEvent
import app.events4.TravelEvent
import app.events4.BusinessEvent as WorkBankEvent
import app.helpers.GoogleSignInHelper
import app.helpers.MediaSyncManager
import jobs.Job
import app.media.MediaItem
import payments.Payment
import app.payroll.report.CloudEventRouter
import app.payroll.report.EntryHandler
import app.payroll.report.EntryMapper
import app.tags.TagConfig
import app.util2.PendingIntentFlags
import app.workbank.Account
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.MutableData
import com.google.firebase.database.Query
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import firebase.database.getUserRef
import solrilix.bsg.workinghours4b.gui.activities.RootApplication
import kotlinx.coroutines.tasks.await
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.YearMonth
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

object FirebaseDatabaseManager {
	
	/**
	 * Set by connect() from RootApplication.database; while it is null, initializeRefs() builds no
	 * references.
	 */
	private var database: FirebaseDatabase? = null
	
	private var auth: FirebaseAuth? = null
	/**
	 * Per-user references, all filled by initializeRefs() through getUserRef and all set back to
	 * null together when there is no database or uid; isReady() tests each of them except tokenRef
	 * and deleteAllRef.
	 */
	private var workingEventsRef: DatabaseReference? = null
	private var profilesRef: DatabaseReference? = null
	private var paymentsRef: DatabaseReference? = null
	private var holidaysRef: DatabaseReference? = null
	private var absencesRef: DatabaseReference? = null
	private var notesRef: DatabaseReference? = null
	private var travelRef: DatabaseReference? = null
	private var contributionsRef: DatabaseReference? = null
	
	private var jobsRef: DatabaseReference? = null
	
	private var userRef: DatabaseReference? = null
	
	private var tokenRef: DatabaseReference? = null
	private var workBanksRef: DatabaseReference? = null
	
	private var workBankEventsRef: DatabaseReference? = null
	
	/**
	 * Removed as a whole by deleteAllData(); initializeRefs() builds it from
	 * EnterpriseMembershipRepository.
	 */
	private var deleteAllRef: DatabaseReference? = null
	
	
	/**
	 * The signed-in user's uid. Being non-null is the whole test behind isConnected() and
	 * requireConnected(), whether or not the references exist.
	 */
	private var userId: String? = null
	
	/**
	 * This reads RootApplication.instance when the object is first accessed, so the
	 * application instance must exist by then or the `!!` throws.
	 */
	private val mainHandler: Handler = Handler(RootApplication.instance!!.mainLooper)
	
	
	/**
	 * Prints a YearMonth as a four-digit year followed by a two-digit month; monthKey() adds the
	 * "ym" prefix to name the month buckets.
	 */
	private val monthFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyyMM")
	
	/**
	 * Carried by eventBus: true after connect() builds the references, false after signOut()
	 * clears them.
	 */
	data class DatabaseStateEvent(val isReady: Boolean)
	
	/**
	 * A listener that subscribes while a uid is set gets a ready event at once, so subscribing
	 * after connect() still sees the current state. While disconnected it waits for the next
	 * dispatch.
	 */
	val eventBus = HookedEventDispatcher<DatabaseStateEvent>().also { dispatcher ->
		dispatcher.setOnSubscribe { listener ->
			if (isConnected()) {
				listener.callback(
					DatabaseStateEvent(true)
				)
			}
		}
	}
	
	
	private val eventDispatcher = CloudEventRouter(this)
	
	
	/**
	 * Reads the connection flag once and hands the result to requestSignInIfNeeded, so each call
	 * triggers at most one refresh or relogin.
	 */
	fun requestSignIn(
		user: FirebaseUser,
		activity: FragmentActivity,
		launcher: ActivityResultLauncher<Intent>
	) {
		listenConnection { connected ->
			requestSignInIfNeeded(activity, user, launcher, connected)
		}
	}
	
	private fun requestSignInIfNeeded(
		activity: FragmentActivity,
		user: FirebaseUser,
		launcher: ActivityResultLauncher<Intent>,
		connected: Boolean
	) {
		// Sign-in is requested again only when the connection check reports false and
		// the device is online.
		if (!connected && PendingIntentFlags.isOnline(activity)) {
			GoogleSignInHelper.refreshTokenOrRelogin(user, activity, launcher)
		}
	}
	
	/**
	 * The references are built before the dispatch, so listeners that react to the ready event can
	 * use every getter and writer at once.
	 */
	private fun notifyConnected() {
		initializeRefs()
		
		
		eventBus.dispatch(
			DatabaseStateEvent(true)
		)
	}
	
	/**
	 * Reads the ".info/connected" location once and calls the listener exactly once; a cancelled
	 * read or a missing value gives false.
	 */
	fun listenConnection(listener: (Boolean) -> Unit) {
		val connectedRef: Query = FirebaseDatabase.getInstance().getReference(".info/connected")
		
		connectedRef.addListenerForSingleValueEvent(object : ValueEventListener {
			
			override fun onCancelled(error: DatabaseError) {
				val message = "Finish database connection check: Listener was cancelled:" +
						error.code + " " + error.message + " " + error.details
				println(message)
				listener.invoke(false)
			}
			
			override fun onDataChange(snapshot: DataSnapshot) {
				val value: Boolean? = snapshot.getValue(Boolean::class.java)
				val connected = value ?: false
				val message = "Finish database connection check: Connected: $connected"
				println(message)
				listener.invoke(connected)
			}
		})
	}
	
	
	/**
	 * Sums the event counts of seven event references, filtered by startYM as queryCount filters
	 * them, and reports the total through listener. Throws IllegalStateException when no uid is
	 * set and reports 0 when any reference is missing.
	 */
	fun fetchCount(startYM: String?, listener: (Int) -> Unit) {
		
		requireConnected()
		
		if (!isReady()) {
			listener.invoke(0)
			return
		}
		
		// Only exceptions raised while the first query starts reach this catch, because the later
		// steps run inside callbacks.
		try {
			// Start aggregating counts
			queryCount(startYM, workingEventsRef!!) { first ->
				countHolidays(
					startYM, listener, first
				)
			}
		} catch (e: Exception) {
			
			com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e)
			
			e.printStackTrace()
			listener.invoke(0)
			return
		}
	}
	
	/**
	 * Each count step queries one reference and passes the totals gathered so far to the next. The
	 * references are therefore read strictly one after another: working, holidays, notes, travel,
	 * contributions, absences, then work bank events.
	 */
	private fun countHolidays(
		startYM: String?,
		listener: (Int) -> Unit,
		first: Int
	) {
		queryCount(startYM, holidaysRef!!) { second ->
			countNotes(
				startYM, listener, first, second
			)
		}
	}
	
	private fun countNotes(
		startYM: String?,
		listener: (Int) -> Unit,
		first: Int,
		second: Int
	) {
		queryCount(startYM, notesRef!!) { third ->
			countTravel(
				startYM, listener, first, second, third
			)
		}
	}
	
	private fun countTravel(
		startYM: String?,
		listener: (Int) -> Unit,
		first: Int,
		second: Int,
		third: Int
	) {
		queryCount(startYM, travelRef!!) { fourth ->
			countContributions(
				startYM, listener, first, second, third, fourth
			)
		}
	}
	
	private fun countContributions(
		startYM: String?,
		listener: (Int) -> Unit,
		first: Int,
		second: Int,
		third: Int,
		fourth: Int
	) {
		queryCount(
			startYM, contributionsRef!!
		) { fifth ->
			countAbsences(
				startYM, listener, first, second, third, fourth, fifth
			)
		}
	}
	
	private fun countAbsences(
		startYM: String?,
		listener: (Int) -> Unit,
		first: Int,
		second: Int,
		third: Int,
		fourth: Int,
		fifth: Int
	) {
		queryCount(startYM, absencesRef!!) { sixth ->
			countWorkBankEvents(
				startYM, listener, first, second, third, fourth, fifth, sixth
			)
		}
	}
	
	private fun countWorkBankEvents(
		startYM: String?,
		listener: (Int) -> Unit,
		i: Int,
		i1: Int,
		i2: Int,
		i3: Int,
		i4: Int,
		i5: Int
	) {
		queryCount(startYM, workBankEventsRef!!) { result ->
			// Final aggregation
			invokeWithSum(
				listener, i, i1, i2, i3, i4, i5, result
			)
		}
	}
	
	/**
	 * Example: counts 4, 0, 2, 1, 0, 3 and 5 reach the listener as 15.
	 */
	private fun invokeWithSum(
		listener: (Int) -> Unit,
		i: Int,
		i1: Int,
		i2: Int,
		i3: Int,
		i4: Int,
		i5: Int,
		i6: Int
	) {
		listener.invoke(i + i1 + i2 + i3 + i4 + i5 + i6)
	}
	
	/**
	 * A job without a key is ignored, and in that case the callback is never invoked.
	 */
	fun deleteJob(
		job: Job,
		function: (() -> Unit)?
	) {
		val key = job.key
		if (key != null) {
			deleteJobByKey(key, function)
		}
	}
	
	/**
	 * First moves every event tagged with jobKey to the default job key, then removes the job
	 * itself. If any tag transaction fails to commit, the job stays and function is never called.
	 * Throws IllegalStateException when not connected.
	 */
	fun deleteJobByKey(
		jobKey: String,
		function: (() -> Unit)?
	) {
		requireConnected()
		
		assignTagIfMissing(jobKey, Job.JobDefaults.defaultKey()) { success ->
			removeValueAndNotify(
				jobKey, function, success
			)
		}
	}
	
	/**
	 * function runs once the removal task completes, whether or not the removal succeeded; the
	 * task result is never inspected.
	 */
	private fun removeValueAndNotify(
		jobKey: String,
		function: (() -> Unit)?,
		success: Boolean
	) {
		if (success) {
			val task = jobsRef!!.child(jobKey).removeValue()
			if (function != null) {
				task.addOnCompleteListener { completedTask ->
					invokeCallback(
						function, completedTask
					)
				}
			}
		}
	}
	
	private fun invokeCallback(
		function: () -> Unit,
		task: Task<Void>
	) {
		function.invoke()
	}
	
	// Counts the events stored under the reference: with an empty job key every
	// event is counted, otherwise only the events whose "Job" child matches it.
	private fun queryCount(
		startYM: String?,
		ref: DatabaseReference?,
		listener: (Int) -> Unit
	) {
		requireConnected()
		
		// A missing reference counts as zero. The zero is posted to the main looper, the same as a
		// real count.
		if (ref == null) {
			mainHandler.post { postZero(listener) }
			return
		}
		
		ref.addListenerForSingleValueEvent(object : ValueEventListener {
			
			// Running total for this one query, reset at the start of each count.
			private var jobCount = 0
			
			// A cancelled read reports the current total, which is 0 unless a count already ran,
			// and does not go through mainHandler.
			override fun onCancelled(databaseError: DatabaseError) {
				listener.invoke(jobCount)
			}
			
			override fun onDataChange(snapshot: DataSnapshot) {
				// The snapshot is walked on a new thread and the result is posted back through
				// mainHandler, so a successful count reaches listener on the main looper.
				Thread { countJobsMatching(startYM, snapshot, listener) }.start()
			}
			
			private fun countJobsMatching(
				startYM: String?,
				snapshot: DataSnapshot,
				listener: (Int) -> Unit
			) {
				jobCount = 0
				// A null startYM does not equal "" here. It takes the filtering branch and counts
				// the events that have no String Job value.
				val isStart = TextUtils.equals(startYM, "")
				
				
				// Children are month buckets and their children are events, the layout that
				// saveEventsByMonth writes. Example: months holding 3 and 2 events give 5 when
				// every event is counted; with startYM "A", only events whose Job is "A" are
				// added.
				for (monthSnapshot in snapshot.children) {
					
					if (isStart) {
						jobCount += monthSnapshot.childrenCount.toInt()
					} else {
						
						for (eventSnapshot in monthSnapshot.children) {
							val jobSnapshot = eventSnapshot.child("Job")
							
							if ((jobSnapshot.value as? String) == startYM) {
								jobCount++
							}
						}
					}
				}
				
				mainHandler.post { runCountCallback(listener) }
			}
			
			private fun runCountCallback(listener: (Int) -> Unit) {
				listener.invoke(jobCount)
			}
			
			
		})
	}
	
	private fun postZero(listener: (Int) -> Unit) {
		listener.invoke(0)
	}
	
	/**
	 * This getter and the six below return one month bucket of a reference, named "ym" plus
	 * yyyyMM. They throw IllegalStateException when no uid is set and NullPointerException when
	 * the references were not built.
	 */
	fun contributeRefFor(month: YearMonth): DatabaseReference {
		requireConnected()
		
		return contributionsRef!!.child(monthKey(month))
	}
	
	fun holidayRefFor(month: YearMonth): DatabaseReference {
		requireConnected()
		
		return holidaysRef!!.child(monthKey(month))
	}
	
	fun travelRefFor(month: YearMonth): DatabaseReference {
		requireConnected()
		
		return travelRef!!.child(monthKey(month))
	}
	
	fun notesRefFor(month: YearMonth): DatabaseReference {
		requireConnected()
		
		return notesRef!!.child(monthKey(month))
	}
	
	fun workingRefFor(month: YearMonth): DatabaseReference {
		requireConnected()
		
		return workingEventsRef!!.child(monthKey(month))
	}
	
	fun absenceRefFor(month: YearMonth): DatabaseReference {
		requireConnected()
		
		return absencesRef!!.child(monthKey(month))
	}
	
	fun workBankRefFor(month: YearMonth): DatabaseReference {
		requireConnected()
		
		return workBankEventsRef!!.child(monthKey(month))
	}
	
	/**
	 * Records the current time as the user's last access time.
	 */
	fun updateLastAccessTime(callback: ((Date) -> Unit)?) {
		setLastAccessTime(Date(), callback)
	}
	
	/**
	 * Writes date as epoch milliseconds under LastAccessTime and does nothing when userRef is
	 * null. If a callback is given, it receives the same date once the write completes, whether
	 * the write succeeded or failed.
	 */
	fun setLastAccessTime(date: Date, callback: ((Date) -> Unit)?) {
		requireConnected()
		
		userRef?.let { user ->
			
			val task = user
				.child("LastAccessTime")
				.setValue(date.time)
			
			callback?.let { cb ->
				task.addOnCompleteListener { task ->
					notifyDateTask(
						cb, date, task
					)
				}
			}
		}
	}
	
	private fun notifyDateTask(
		callback: (Date) -> Unit,
		date: Date,
		task: Task<Void>
	) {
		callback.invoke(date)
	}
	
	/**
	 * Works like setLastAccessTime, but stores DateTime.millis under the LastDeleteAlLData child.
	 */
	fun setLastDeleteTime(date: DateTime, callback: ((DateTime) -> Unit)?) {
		requireConnected()
		
		userRef?.let { user ->
			
			val task = user
				.child("LastDeleteAlLData")
				.setValue(date.millis)
			
			callback?.let { cb ->
				task.addOnCompleteListener { task ->
					notifyTimeTask(
						cb, date, task
					)
				}
			}
		}
	}
	
	private fun notifyTimeTask(
		callback: (DateTime) -> Unit,
		date: DateTime,
		task: Task<Void>
	) {
		callback.invoke(date)
	}
	
	
	/**
	 * Deletes the remote data under every per-user reference, then all media entries and the
	 * remote and local media files; the user node itself is removed only when disconnectUser is
	 * true. userId and the references stay as they are, so the manager still counts as connected
	 * and can write again.
	 */
	fun disconnect(disconnectUser: Boolean) {
		requireConnected()
		this.workingEventsRef?.removeValue()
		this.profilesRef?.removeValue()
		this.paymentsRef?.removeValue()
		this.jobsRef?.removeValue()
		this.absencesRef?.removeValue()
		this.contributionsRef?.removeValue()
		this.notesRef?.removeValue()
		this.holidaysRef?.removeValue()
		this.travelRef?.removeValue()
		this.workBanksRef?.removeValue()
		this.workBankEventsRef?.removeValue()
		// deleteMedia dereferences userRef with !!, so this step throws when the references were
		// never built.
		deleteMedia()
		MediaSyncManager.launchDeleteRemoteFiles()
		MediaSyncManager.clearMediaDirectory()
		if (disconnectUser) {
			userRef?.removeValue()
		}
	}
	
	/**
	 * True only after initializeRefs() has run with both a database and a uid.
	 */
	fun isReady(): Boolean {
		
		return workingEventsRef != null
				&& profilesRef != null
				&& paymentsRef != null
				&& jobsRef != null
				&& travelRef != null
				&& contributionsRef != null
				&& notesRef != null
				&& holidaysRef != null
				&& workBanksRef != null
				&& workBankEventsRef != null
				&& absencesRef != null
				&& userRef != null
	}
	
	/**
	 * Neither media deleter calls requireConnected; both rely only on userRef being set.
	 */
	fun deleteMediaItem(item: MediaItem) {
		userRef!!.child("Media").child(item.id).removeValue()
	}
	
	fun deleteMedia() {
		userRef!!.child("Media").removeValue()
	}
	
	/**
	 * Rewrites the Job value currentTag to defaultTag in every event of the seven event references
	 * and reports whether all the transactions committed. When the two tags are equal, nothing is
	 * written and callback gets true; when the references are missing, it gets false. Throws
	 * IllegalStateException when not connected.
	 */
	fun assignTagIfMissing(
		currentTag: String?,
		defaultTag: String?,
		callback: ((Boolean) -> Unit)?
	) {
		
		requireConnected()
		
		if (!isReady()) {
			callback?.invoke(false)
			return
		}
		
		if (currentTag != defaultTag) {
			
			// The tag is rewritten in the same order as the counts, one reference after another.
			// Each step waits for the previous transaction's callback. Each step's committed flag
			// is combined with the earlier ones, so callback gets true only if every step committed.
			attachListener(
				currentTag, defaultTag, workingEventsRef!!
			) {
				assignTagInHolidays(currentTag, defaultTag, callback, it)
			}
		} else {
			callback?.invoke(true)
		}
	}
	
	private fun assignTagInHolidays(
		currentTag: String?,
		defaultTag: String?,
		callback: ((Boolean) -> Unit)?,
		it: Boolean
	) {
		
		attachListener(
			currentTag, defaultTag, holidaysRef!!
		) { committed ->
			assignTagInNotes(currentTag, defaultTag, callback, it && committed)
		}
	}
	
	private fun assignTagInNotes(
		currentTag: String?,
		defaultTag: String?,
		callback: ((Boolean) -> Unit)?,
		it: Boolean
	) {
		
		attachListener(
			currentTag, defaultTag, notesRef!!
		) { committed ->
			assignTagInTravel(currentTag, defaultTag, callback, it && committed)
		}
	}
	
	private fun assignTagInTravel(
		currentTag: String?,
		defaultTag: String?,
		callback: ((Boolean) -> Unit)?,
		it: Boolean
	) {
		
		attachListener(
			currentTag, defaultTag, travelRef!!
		) { committed ->
			assignTagInContributions(currentTag, defaultTag, callback, it && committed)
		}
	}
	
	private fun assignTagInContributions(
		currentTag: String?,
		defaultTag: String?,
		callback: ((Boolean) -> Unit)?,
		it: Boolean
	) {
		
		attachListener(
			currentTag, defaultTag, contributionsRef!!
		) { committed ->
			assignTagInAbsences(currentTag, defaultTag, callback, it && committed)
		}
	}
	
	private fun assignTagInAbsences(
		currentTag: String?,
		defaultTag: String?,
		callback: ((Boolean) -> Unit)?,
		it: Boolean
	) {
		
		attachListener(
			currentTag, defaultTag, absencesRef!!
		) { committed ->
			assignTagInWorkBankEvents(currentTag, defaultTag, callback, it && committed)
		}
	}
	
	private fun assignTagInWorkBankEvents(
		currentTag: String?,
		defaultTag: String?,
		callback: ((Boolean) -> Unit)?,
		it: Boolean
	) {
		
		attachListener(
			currentTag, defaultTag, workBankEventsRef!!
		) { committed ->
			callback?.invoke(it && committed)
		}
	}
	
	// Replaces, in a transaction, the "Job" value of every event under the
	// reference that equals currentTag with defaultTag.
	private fun attachListener(
		currentTag: String?,
		defaultTag: String?,
		ref: DatabaseReference,
		callback: ((Boolean) -> Unit)?
	) {
		
		// runTransaction may call doTransaction more than once if the stored data changes at the
		// same time, so the handler only reads and rewrites currentData and has no other effects.
		ref.runTransaction(object : Transaction.Handler {
			
			override fun doTransaction(currentData: MutableData): Transaction.Result {
				// An empty location commits unchanged, so an empty reference still reports
				// committed.
				if (currentData.value == null) {
					return Transaction.success(currentData)
				}
				
				
				// Uses the same month and event layout as the count. A Job value that is not a
				// String never matches a non-null currentTag; with a null currentTag, events that
				// lack a String Job get defaultTag written.
				for (monthData in currentData.children) {
					for (eventData in monthData.children) {
						
						val jobData = eventData.child("Job")
						
						if ((jobData.value as? String) == currentTag) {
							jobData.value = defaultTag
						}
					}
				}
				
				return Transaction.success(currentData)
			}
			
			// committed is false when the transaction failed or was aborted; the error itself is
			// not passed on.
			override fun onComplete(
				error: DatabaseError?,
				committed: Boolean,
				snapshot: DataSnapshot?
			) {
				callback?.invoke(committed)
			}
		})
	}
	
	/**
	 * Rebuilds every per-user reference from the current database and userId. If either is
	 * missing, it clears them all instead, and signOut() relies on this to drop the previous
	 * user's references.
	 */
	private fun initializeRefs() {
		val database = this.database
		val uid = this.userId
		if (database == null || uid == null) {
			jobsRef = null
			paymentsRef = null
			profilesRef = null
			workingEventsRef = null
			holidaysRef = null
			
			userRef = null
			
			tokenRef = null
			
			notesRef = null
			travelRef = null
			contributionsRef = null
			workBanksRef = null
			
			absencesRef = null
			deleteAllRef = null
			
			workBankEventsRef = null
		} else {
			jobsRef = getUserRef(
				JobMapper,
				database,
				uid
			)
			
			workingEventsRef = getUserRef(
				WorkingEventMapper,
				database,
				uid
			)
			
			profilesRef = getUserRef(
				WorkingProfileMapper,
				database,
				uid
			)
			
			paymentsRef = getUserRef(
				PaymentMapper,
				database,
				uid
			)
			
			holidaysRef = getUserRef(
				HolidayCodec,
				database,
				uid
			)
			
			userRef = getUserRef(
				UserInfoMapper,
				database,
				uid
			)
			
			tokenRef = getUserRef(
				TokenMapper,
				database,
				uid
			)
			
			notesRef = getUserRef(
				NoteEventCodec,
				database,
				uid
			)
			travelRef = getUserRef(
				TravelEventCodec,
				database,
				uid
			)
			
			contributionsRef = getUserRef(
				ContributeEventCodec,
				database,
				uid
			)
			
			workBanksRef = getUserRef(
				TimeMapper,
				database,
				uid
			)
			
			absencesRef = getUserRef(
				WorkAbsenceCodec,
				database,
				uid
			)
			
			workBankEventsRef = getUserRef(
				BankEventMapper,
				database,
				uid
			)
			
			deleteAllRef = getUserRef(
				EnterpriseMembershipRepository,
				database,
				uid
			)
		}
	}
	
	/**
	 * Checks only that a uid is set, not that the references exist. Most public methods call it
	 * before using the references with !!.
	 */
	fun requireConnected() {
		if (!isConnected()) throw IllegalStateException("The database is not connected yet")
	}
	
	fun isConnected(): Boolean {
		return userId != null
	}
	
	fun getDatabase(): FirebaseDatabase? {
		return database
	}
	
	/**
	 * Returns true at once when a uid is already set, without checking that it still belongs to
	 * the signed-in user; refresh() handles that case. When nobody is signed in, it returns false
	 * and stays disconnected, although database and auth have already been replaced.
	 */
	fun connect(application: RootApplication): Boolean {
		if (this.isConnected()) {
			return true
		}
		
		auth = FirebaseAuth.getInstance()
		this.database = application.database
		val auth = auth
		val firebaseUser = auth?.currentUser
			?: return false
		// userId is what isConnected() checks, so from here on requireConnected() passes even if
		// the application's database was null and no references were built.
		userId = firebaseUser.getUid()
		
		notifyConnected()
		
		return true
	}
	
	/**
	 * True when a user is signed in, so the database can be connected to that user.
	 */
	fun hasAccounts(auth: FirebaseAuth): Boolean {
		return auth.currentUser != null
	}
	
	/**
	 * True when the references do not belong to the signed-in user: nobody was connected yet, the
	 * user signed out, or another user signed in.
	 */
	fun needsRefresh(): Boolean {
		return FirebaseAuth.getInstance().currentUser?.uid != userId
	}
	
	/**
	 * Connects to the signed-in user, first dropping the references of a previous user. The
	 * callback, if given, receives whether the manager is connected afterwards.
	 */
	fun refresh(callback: ((Boolean) -> Unit)?) {
		// Signing out first clears the old uid, so connect() below does not return early with the
		// previous user's references.
		if (isConnected() && needsRefresh()) {
			signOut()
		}
		val connected = connect(RootApplication.instance!!)
		callback?.invoke(connected)
	}
	
	/**
	 * Called once a sign-in completes: connects to the new user and stores its name, e-mail and
	 * access time under its user node.
	 */
	fun markLoggedIn() {
		refresh(null)
		// saveUserInfo needs a uid and userRef, so it must come after refresh; if nobody is signed
		// in, connect returns false and this call throws IllegalStateException.
		saveUserInfo()
		updateLastAccessTime(null)
	}
	
	fun getPaymentsRef(): DatabaseReference? {
		return paymentsRef
	}
	
	fun getWorkingRef(): DatabaseReference? {
		return workingEventsRef
	}
	
	fun getProfilesRef(): DatabaseReference? {
		return this.profilesRef
	}
	
	/**
	 * push() generates a new unique key on the device without writing anything, so the id can be
	 * assigned before the media item is saved.
	 */
	fun getMediaId(): String {
		return userRef!!.child("Media").push().key!!
	}
	
	fun getHolidaysRef(): DatabaseReference? {
		return holidaysRef
	}
	
	fun getNotesRef(): DatabaseReference? {
		return notesRef
	}
	
	fun getJobsRef(): DatabaseReference? {
		return jobsRef
	}
	
	fun getUserId(): String? {
		return userId
	}
	
	fun getTravelRef(): DatabaseReference? {
		return travelRef
	}
	
	fun getContributionsRef(): DatabaseReference? {
		return contributionsRef
	}
	
	fun getWorkBanksRef(): DatabaseReference? {
		return workBanksRef
	}
	
	fun getAbsencesRef(): DatabaseReference? {
		return absencesRef
	}
	
	fun getWorkBankEventsRef(): DatabaseReference? {
		return workBankEventsRef
	}
	
	/**
	 * Clearing userId before initializeRefs() makes that call null every reference; database and
	 * auth are kept for the next connect().
	 */
	fun signOut() {
		userId = null
		initializeRefs()
		
		eventBus.dispatch(
			DatabaseStateEvent(false)
		)
	}
	
	/**
	 * push() creates a new child with a generated key, so each call adds a separate payment, even
	 * for the same object.
	 */
	fun addPayment(payment: Payment) {
		
		requireConnected()
		
		this.paymentsRef!!.push()
			.updateChildren(PaymentMapper.toMap(payment))
	}
	
	/**
	 * Writes under the payment's id. When the id is null, a generated key is used and the payment
	 * is stored as a new child. updateChildren merges the mapped fields into what is already
	 * stored there.
	 */
	fun updatePayment(element: Payment) {
		
		requireConnected()
		
		(element.id ?: this.paymentsRef!!.push().key)
			?.let {
				
				this.paymentsRef!!.child(it)
					.updateChildren(PaymentMapper.toMap(element))
			}
	}
	
	/**
	 * Payments without an id are ignored.
	 */
	fun deletePayment(payment: Payment) {
		
		requireConnected()
		
		payment.id
			?.let {
				
				paymentsRef!!.child(it)
					.removeValue()
			}
	}
	
	/**
	 * Returns the removal task for the caller to observe. deleteAllRef is null until the
	 * references are built, and before then the !! throws.
	 */
	fun deleteAllData(): Task<Void> {
		return deleteAllRef!!.removeValue()
	}
	
	/**
	 * Sends the event to the writer for its kind through the EntryHandler visitor. FakeEvent is
	 * rejected with an exception, and profiles are added as new children rather than stored by
	 * month.
	 */
	fun saveEvent(event: BusinessEvent) {
		
		event.applyTo(object : EntryHandler {
			override fun onPaidPause(workBankEvent: WorkBankEvent) {
				saveWorkBankEvent(workBankEvent)
			}
			
			override fun onPause(contributeEvent: ContributeEvent) {
				saveContributeEvent(contributeEvent)
			}
			
			override fun onPauseRecord(holiday: Holiday) {
				saveHoliday(holiday)
			}
			
			override fun onWork(workingProfile: WorkingProfile) {
				addProfile(workingProfile)
			}
			
			override fun onDay(workAbsence: WorkAbsence) {
				saveAbsence(workAbsence)
			}
			
			override fun onAbsence(workingEvent: WorkingEvent) {
				saveWorking(workingEvent)
			}
			
			override fun onTotals(noteEvent: NoteEvent) {
				saveNote(noteEvent)
			}
			
			override fun onPaidWork(travelEvent: TravelEvent) {
				saveTravel(travelEvent)
			}
			
			override fun onExpense(fakeEvent: FakeEvent) {
				throw Exception("Unsupported event type FakeEvent")
			}
			
			
		})
	}
	
	/**
	 * Routes like saveEvent, but to the deleters. Deleting a profile removes only its node, while
	 * the other kinds are removed from every month of their interval together with their media.
	 */
	fun deleteEvent(event: BusinessEvent) {
		
		event.applyTo(object : EntryHandler {
			override fun onPaidPause(workBankEvent: WorkBankEvent) {
				deleteWorkBankEvent(workBankEvent)
			}
			
			override fun onPause(contributeEvent: ContributeEvent) {
				deleteContribute(contributeEvent)
			}
			
			override fun onPauseRecord(holiday: Holiday) {
				deleteHoliday(holiday)
			}
			
			override fun onWork(workingProfile: WorkingProfile) {
				deleteProfile(workingProfile)
			}
			
			override fun onDay(workAbsence: WorkAbsence) {
				deleteAbsence(workAbsence)
			}
			
			override fun onAbsence(workingEvent: WorkingEvent) {
				deleteWorking(workingEvent)
			}
			
			override fun onTotals(noteEvent: NoteEvent) {
				deleteNote(noteEvent)
			}
			
			override fun onPaidWork(travelEvent: TravelEvent) {
				deleteTravel(travelEvent)
			}
			
			override fun onExpense(fakeEvent: FakeEvent) {
				throw Exception("Unsupported event type FakeEvent")
			}
			
			
		})
	}
	
	/**
	 * Old and new share the same month paths, so no deletion entry survives and the event is
	 * rewritten under each of its months.
	 */
	fun updateEventSelf(event: BusinessEvent) {
		
		updateEvent(event, event)
	}
	
	/**
	 * Dispatch follows newEvent's kind and casts oldEvent to the same kind, so both must be of one
	 * kind or a ClassCastException follows. Profiles ignore oldEvent and are saved by id.
	 */
	fun updateEvent(oldEvent: BusinessEvent, newEvent: BusinessEvent) {
		
		newEvent.applyTo(object : EntryHandler {
			override fun onPaidPause(workBankEvent: WorkBankEvent) {
				updateWorkBank(
					oldEvent as WorkBankEvent,
					newEvent as WorkBankEvent
				)
			}
			
			override fun onPause(contributeEvent: ContributeEvent) {
				updateContribute(
					oldEvent as ContributeEvent,
					newEvent as ContributeEvent
				)
			}
			
			override fun onPauseRecord(holiday: Holiday) {
				updateHoliday(
					oldEvent as Holiday,
					newEvent as Holiday
				)
			}
			
			override fun onWork(workingProfile: WorkingProfile) {
				saveProfile(workingProfile)
			}
			
			override fun onDay(workAbsence: WorkAbsence) {
				updateAbsence(
					oldEvent as WorkAbsence,
					newEvent as WorkAbsence
				)
			}
			
			override fun onAbsence(workingEvent: WorkingEvent) {
				updateWorking(
					oldEvent as WorkingEvent,
					newEvent as WorkingEvent
				)
			}
			
			override fun onTotals(noteEvent: NoteEvent) {
				updateNote(
					oldEvent as NoteEvent,
					newEvent as NoteEvent
				)
			}
			
			override fun onPaidWork(travelEvent: TravelEvent) {
				updateTravel(
					oldEvent as TravelEvent,
					newEvent as TravelEvent
				)
			}
			
			override fun onExpense(fakeEvent: FakeEvent) {
				throw Exception("Unsupported event type FakeEvent")
			}
			
			
		})
	}
	
	
	fun saveNote(noteEvent: NoteEvent) {
		
		requireConnected()
		
		saveEventsByMonth(noteEvent, this.notesRef!!)
	}
	
	fun saveTravel(travelEvent: TravelEvent) {
		
		requireConnected()
		
		saveEventsByMonth(travelEvent, this.travelRef!!)
	}
	
	fun saveAbsence(event: WorkAbsence) {
		
		requireConnected()
		
		saveEventsByMonth(event, this.absencesRef!!)
	}
	
	/**
	 * Always adds a new profile under a generated key; saveProfile writes under the profile's id
	 * instead.
	 */
	fun addProfile(profile: WorkingProfile) {
		
		requireConnected()
		
		profilesRef!!.push().updateChildren(WorkingProfileMapper.toFirebaseMap(profile))
	}
	
	fun saveProfile(profile: WorkingProfile) {
		
		requireConnected()
		
		val key = profile.id ?: profilesRef!!.push().key
		if (key != null) {
			profilesRef!!.child(key).updateChildren(WorkingProfileMapper.toFirebaseMap(profile))
		}
	}
	
	/**
	 * Always adds a job under a generated key; updateJob writes under job.key instead.
	 */
	fun addJob(job: Job) {
		
		requireConnected()
		
		jobsRef!!.push().updateChildren(JobMapper.jobToMap(job))
	}
	
	fun saveContributeEvent(contributeEvent: ContributeEvent) {
		
		requireConnected()
		
		saveEventsByMonth(contributeEvent, this.contributionsRef!!)
	}
	
	/**
	 * Writes one copy of the event for each month its interval touches, all under one generated
	 * id, in a single updateChildren call so the copies land together. The interval must cover at
	 * least one month, because months[0] is read to make the key.
	 */
	private fun saveEventsByMonth(event: BusinessEvent, dbRef: DatabaseReference) {
		
		val months = event.interval.toYearMonths()
		
		val jobPaths: MutableList<String> = ArrayList()
		
		// Only the generated key is used here: push() creates it on the device, and this reference
		// is never written.
		val eventId = dbRef.child(monthFormatter.print(months[0])).push().key
		// Sets the id of the event
		event.id = eventId
		
		for (month: YearMonth in months) {
			// Example: an interval over two consecutive months gives two paths, each made of "ym"
			// plus yyyyMM, a slash, the id and a trailing slash; the mapper below then runs once
			// for each path.
			jobPaths.add("${monthKey(month)}/$eventId/")
		}
		
		val allEvents = mutableMapOf<String, Any?>()
		
		jobPaths.forEach {
			
			// Each mapper gets the month path as a prefix and returns the entries for that copy;
			// all copies are merged into allEvents. WorkingProfile is not stored by month and is
			// rejected.
			allEvents.putAll(event.apply(object : EntryMapper<Map<String, Any?>> {
				override fun mapPaidPause(workBankEvent: WorkBankEvent): Map<String, Any?> {
					return BankEventMapper.toMap(workBankEvent, it)
				}
				
				override fun mapPause(contributeEvent: ContributeEvent): Map<String, Any?> {
					return ContributeEventCodec.toMap(contributeEvent, it)
				}
				
				override fun mapPauseRecord(holiday: Holiday): Map<String, Any?> {
					return HolidayCodec.toMap(holiday, it)
				}
				
				override fun mapWork(workingProfile: WorkingProfile): Map<String, Any?> {
					throw IllegalStateException("Don't use this")
				}
				
				override fun mapDay(workAbsence: WorkAbsence): Map<String, Any?> {
					return WorkAbsenceCodec.toMap(workAbsence, it)
				}
				
				override fun mapAbsence(workingEvent: WorkingEvent): Map<String, Any?> {
					return WorkingEventMapper.toMap(workingEvent, it)
				}
				
				override fun mapTotals(noteEvent: NoteEvent): Map<String, Any?> {
					return NoteEventCodec.toMap(noteEvent, it)
				}
				
				override fun mapPaidWork(travelEvent: TravelEvent): Map<String, Any?> {
					return TravelEventCodec.toMap(travelEvent, it)
				}
				
				override fun mapExpense(fakeEvent: FakeEvent): Map<String, Any?> {
					throw Exception("Unsupported event type FakeEvent")
				}
				
				
			}))
		}
		
		dbRef.updateChildren(allEvents)
	}
	
	/**
	 * Nulls the event's path in every month of its interval in one update, then removes its media
	 * from pending sync, from local storage and from the database. The interval must be the one
	 * the event was saved with; otherwise copies in other months stay behind.
	 */
	private fun deleteEventsByMonth(event: BusinessEvent, dbRef: DatabaseReference) {
		
		requireConnected()
		
		val removals = HashMap<String, Any?>()
		for (month: YearMonth in event.interval.toYearMonths()) {
			removals[monthKey(month) + "/" + event.id] = null
		}
		dbRef.updateChildren(removals)
		
		if (event.media.isNotNullOrEmpty()) {
			MediaSyncManager.removePendingMedia(event.media!!)
			MediaSyncManager.deleteMediaFiles(event.media!!, false)
			deleteItems(event.media!!)
		}
	}
	
	private fun updateEventMonths(
		oldEvent: BusinessEvent,
		newEvent: BusinessEvent,
		dbRef: DatabaseReference
	) {
		// The old id is reused for the new copies, so the event keeps its identity across months.
		// An event that was never saved has no id and is rejected.
		val eventIdKey = oldEvent.id ?: throw IllegalArgumentException(
			"The old event doesn't contain a key"
		)
		
		
		val allEvents = mutableMapOf<String, Any?>()
		
		//Remove the old event
		val oldEventMonths = oldEvent.interval.toYearMonths()
		
		oldEventMonths.forEach { month ->
			val key = "${monthKey(month)}/$eventIdKey/"
			allEvents[key] = null
		}
		
		
		val newEventMonths = newEvent
			.interval
			.toYearMonths()
		
		newEventMonths.forEach { month ->
			val monthKey = "${monthKey(month)}/$eventIdKey/"
			// Months shared by both intervals lose their deletion mark, so a path is not both
			// cleared and written in the same update. Example: old months A and B with new months
			// B and C leave A deleted and write B and C.
			allEvents.remove(monthKey)
			
			allEvents.putAll(newEvent.apply(object : EntryMapper<Map<String, Any?>> {
				override fun mapPaidPause(workBankEvent: WorkBankEvent): Map<String, Any?> {
					return BankEventMapper.toMap(workBankEvent, monthKey)
				}
				
				override fun mapPause(contributeEvent: ContributeEvent): Map<String, Any?> {
					return ContributeEventCodec.toMap(contributeEvent, monthKey)
				}
				
				override fun mapPauseRecord(holiday: Holiday): Map<String, Any?> {
					return HolidayCodec.toMap(holiday, monthKey)
				}
				
				override fun mapWork(workingProfile: WorkingProfile): Map<String, Any?> {
					throw IllegalStateException("Don't use this")
				}
				
				override fun mapDay(workAbsence: WorkAbsence): Map<String, Any?> {
					return WorkAbsenceCodec.toMap(workAbsence, monthKey)
				}
				
				override fun mapAbsence(workingEvent: WorkingEvent): Map<String, Any?> {
					return WorkingEventMapper.toMap(workingEvent, monthKey)
				}
				
				override fun mapTotals(noteEvent: NoteEvent): Map<String, Any?> {
					return NoteEventCodec.toMap(noteEvent, monthKey)
				}
				
				override fun mapPaidWork(travelEvent: TravelEvent): Map<String, Any?> {
					return TravelEventCodec.toMap(travelEvent, monthKey)
				}
				
				override fun mapExpense(fakeEvent: FakeEvent): Map<String, Any?> {
					throw Exception("Unsupported event type FakeEvent")
				}
				
				
			}))
		}
		
		// A single updateChildren applies all the deletions and writes as one atomic multi-path
		// update.
		dbRef.updateChildren(allEvents)
	}
	
	fun updateNote(oldEvent: NoteEvent, newEvent: NoteEvent) {
		
		requireConnected()
		
		updateEventMonths(oldEvent, newEvent, this.notesRef!!)
	}
	
	fun updateTravel(oldEvent: TravelEvent, newEvent: TravelEvent) {
		
		requireConnected()
		
		updateEventMonths(oldEvent, newEvent, this.travelRef!!)
	}
	
	fun updateContribute(oldEvent: ContributeEvent, newEvent: ContributeEvent) {
		
		requireConnected()
		
		updateEventMonths(oldEvent, newEvent, this.contributionsRef!!)
	}
	
	fun updateAbsence(oldEvent: WorkAbsence, newEvent: WorkAbsence) {
		
		requireConnected()
		
		updateEventMonths(oldEvent, newEvent, this.absencesRef!!)
	}
	
	/**
	 * Writes under job.key; without a key, a generated one is used and the job is stored as a new
	 * child.
	 */
	fun updateJob(job: Job) {
		
		requireConnected()
		
		(job.key ?: this.jobsRef!!.push().key)?.let { jobId ->
			
			this.jobsRef!!.child(jobId).updateChildren(JobMapper.jobToMap(job))
		}
	}
	
	fun saveWorkBankEvent(event: WorkBankEvent) {
		
		requireConnected()
		
		saveEventsByMonth(event, workBankEventsRef!!)
	}
	
	fun updateHoliday(oldEvent: Holiday, newEvent: Holiday) {
		
		requireConnected()
		
		updateEventMonths(oldEvent, newEvent, holidaysRef!!)
	}
	
	
	fun updateWorking(oldEvent: BaseEvent, newEvent: BaseEvent) {
		
		requireConnected()
		
		updateEventMonths(oldEvent, newEvent, workingEventsRef!!)
	}
	
	fun updateWorkBank(oldEvent: WorkBankEvent, newEvent: WorkBankEvent) {
		
		requireConnected()
		
		updateEventMonths(oldEvent, newEvent, workBankEventsRef!!)
	}
	
	fun deleteContribute(event: ContributeEvent) {
		
		requireConnected()
		
		deleteEventsByMonth(event, contributionsRef!!)
	}
	
	fun deleteHoliday(event: Holiday) {
		
		requireConnected()
		
		deleteEventsByMonth(event, holidaysRef!!)
	}
	
	fun deleteNote(event: NoteEvent) {
		
		requireConnected()
		
		deleteEventsByMonth(event, notesRef!!)
	}
	
	fun deleteTravel(event: TravelEvent) {
		
		requireConnected()
		
		deleteEventsByMonth(event, travelRef!!)
	}
	
	fun deleteAbsence(event: WorkAbsence) {
		
		requireConnected()
		
		deleteEventsByMonth(event, absencesRef!!)
	}
	
	fun deleteWorkBankEvent(event: WorkBankEvent) {
		
		requireConnected()
		
		deleteEventsByMonth(event, workBankEventsRef!!)
	}
	
	fun deleteWorking(event: BaseEvent) {
		
		requireConnected()
		
		deleteEventsByMonth(event, workingEventsRef!!)
	}
	
	/**
	 * Profiles sit directly under profilesRef by id, so no month paths are involved; a profile
	 * without an id is ignored.
	 */
	fun deleteProfile(profile: BaseEvent) {
		
		requireConnected()
		
		val key = profile.id
		if (key != null) {
			profilesRef!!.child(key).removeValue()
		}
	}
	
	/**
	 * Returns quietly when not connected instead of throwing. A null token passed to setValue
	 * removes the stored value.
	 */
	fun setFcmToken(token: String?) {
		if (!this.isConnected()) {
			return
		}
		
		requireConnected()
		
		tokenRef!!.setValue(token)
	}
	
	fun saveWorking(event: BaseEvent) {
		
		requireConnected()
		
		saveEventsByMonth(event, workingEventsRef!!)
	}
	
	/**
	 * Example: a YearMonth with year Y and month March prints as "ym", then Y, then "03".
	 */
	fun monthKey(month: YearMonth) = "ym" + monthFormatter.print(month)
	
	fun saveHoliday(holiday: Holiday) {
		
		requireConnected()
		
		saveEventsByMonth(holiday, holidaysRef!!)
	}
	
	/**
	 * Merges the account's mapped fields into the work bank reference, and does nothing when that
	 * reference is null.
	 */
	fun saveWorkBank(workBank: Account) {
		
		requireConnected()
		
		workBanksRef?.updateChildren(TimeMapper.toMap(workBank))
	}
	
	/**
	 * Reads the signed-in FirebaseUser again instead of using the stored uid, and throws when
	 * nobody is signed in.
	 */
	fun saveUserInfo() {
		
		requireConnected()
		
		userRef!!.updateChildren(
			UserInfoMapper.toMap(
				FirebaseAuth.getInstance().currentUser!!
			)
		)
	}
	
	/**
	 * setValue replaces the whole TagConfigs child, so any config missing from the iterable is
	 * removed. Nothing is written when userRef is null.
	 */
	fun saveTagConfigs(configs: Iterable<TagConfig>) {
		
		requireConnected()
		
		val root = TagConfig.encodeAll(
			configs
		)
		
		
		getTagConfigsRef()?.setValue(
			root
		)
	}
	
	/**
	 * Null until the references are built.
	 */
	fun getTagConfigsRef(): DatabaseReference? {
		return userRef?.child("TagConfigs")
	}
	
	/**
	 * There is no requireConnected check here, so the write fails with a NullPointerException when
	 * userRef is null. The entries come from MediaMapper and are merged into the user node.
	 */
	fun saveMediaItem(item: MediaItem) {
		
		userRef!!.updateChildren(
			
			MediaMapper.mediaToMap("", item)
		)
	}
	
	/**
	 * Suspends until a one-time get() of the Media child completes, then parses each child,
	 * dropping entries for which parseMedia returns null. If the get task fails, await rethrows
	 * its exception.
	 */
	suspend fun fetchMedia(): List<MediaItem> {
		
		val mediaQuery: Query = userRef!!.child("Media")
		val result: DataSnapshot = mediaQuery.get().await()
		
		return result.children
			.mapNotNull {
				
				MediaMapper.parseMedia(it!!)
			}
	}
	
	/**
	 * Items are handled one at a time, and each is written before MediaSyncManager is told about
	 * it.
	 */
	fun saveMediaItems(items: Iterable<MediaItem>) {
		
		items.forEach {
			
			saveMediaItem(it)
			MediaSyncManager.onMediaAdded(it)
		}
	}
	
	fun deleteItems(items: Iterable<MediaItem>) {
		
		items.forEach {
			
			deleteMediaItem(it)
			MediaSyncManager.onMediaRemoved(it)
		}
	}
	
	/**
	 * Exposes eventBus under the ChildListenerSet type. It is the same dispatcher, so subscribers
	 * still get the immediate ready event while a uid is set.
	 */
	fun workingListenerStub(): ChildListenerSet<DatabaseStateEvent> {
		
		return this.eventBus
	}
}
