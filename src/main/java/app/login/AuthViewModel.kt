/*
 * Declares an empty ViewModel with no state or methods of its own.
 */
package app.login

import androidx.lifecycle.ViewModel

class AuthViewModel : ViewModel()
