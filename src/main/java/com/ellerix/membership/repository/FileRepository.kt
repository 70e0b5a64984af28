/*
 * Holds a MembershipClient as a public property and declares nothing else.
 */
package com.ellerix.membership.repository

import com.ellerix.membership.MembershipClient

class FileRepository(val client: MembershipClient)
