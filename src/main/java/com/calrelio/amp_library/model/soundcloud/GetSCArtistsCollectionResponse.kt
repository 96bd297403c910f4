package com.calrelio.amp_library.model.soundcloud

import com.calrelio.amp_library.model.soundcloud.GetUserByID.GetUserByIDResponse

/**
 * One page of the users a search finds.
 */
class GetSCArtistsCollectionResponse(val collection: List<GetUserByIDResponse> = emptyList())
