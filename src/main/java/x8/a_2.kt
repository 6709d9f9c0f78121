package x8

import timber.log.Timber

class a_2 {
    /**
     * a logs page console lines; b logs sign-in failures.
     */
    companion object a {
        fun a(message: String) = Timber.d(message)

        fun b(message: String) = Timber.e(message)
    }
}
