/*
 * Holds string constants named KEY_ and no logic. The string value is what counts, not the
 * constant name: renaming a constant changes only source code, while changing a value means
 * anything looked up or compared with it no longer matches text saved under the old value. Each
 * value here is distinct; two constants with the same value would refer to the same entry.
 */
package com.zennolia.photographer.utils;

public class SPApi {
    public static final String KEY_IS_FIRST_ENTER = "first_enter";
    public static final String KEY_HAD_DOWNLOADED_ALL = "all_need_download_downloaded";  //true已经下载完成，false还要下载
    public static final String KEY_VIDEO_PATH="video_path";   //视频路径
    public static final String KEY_VIDEO_FILE_NAME="video_file_name";   //视频文件名
    public static final String KEY_IS_FROM_CHOOSE_MATERIAL="from_choose_material";   //是否从素材选择页面过来
    public static final String KEY_INITIAL_PREVIEW_MODULE="initial_preview_module";   //记录初始时候的模板
    public static final String KEY_VIDEO_PRODUCT_PATH="video_product_path";   //视频剪切路径
    public static final String KEY_DEFAULT_MUSIC_INFO="default_music_info_path";
    public static final String KEY_VIDEO_PREVIEW="video_preview_infos";
    public static final String KEY_PUBLISH_VIDEO_INFO="publish_video_info";   //发布视频信息
    /**
     * KEY_Story_Id and KEY_Music_Id share the "puzzle_story_" prefix but differ in suffix, so they
     * stay separate entries.
     */
    public static final String KEY_Story_Id = "puzzle_story_story_id";
    public static final String KEY_Music_Id = "puzzle_story_music_id";
    public static final String KEY_COVER_PAGE_PATH="cover_page_path";   //封面页

    /**
     * Unlike its neighbors, this value carries a class-name prefix; the exact text, prefix
     * included, is the identifier.
     */
    public static final String KEY_SMART_UPLOAD_SWITCH = "SPApi.key_smart_upload_switch";
    public static final String KEY_VIDEO_MUSIC_CHOICE="video_module_music_choice";   //视频模板的音乐选择
    public static final String KEY_UserInfoLogined="user_info_logined";  //用户信息
    public static final String KEY_APK_DOWNLOAD_ID="download_id_of_apk";
    public static final String KEY_AnonymityUserInfo="anonymity_user_info";  //匿名用户信息
    public static final String KEY_ALL_MATERIAL_EDIT_INFO = "all_material_edit_info";
    public static final String KEY_DOWNLOADING_INFOS = "downloading_infos";
    public static final String KEY_MaterialList_Photo = "photo_material_list";
    public static final String KEY_MaterialList_Native = "native_material_list";
    public static final String KEY_MaterialList_Story = "story_material_list";
    public static final String KEY_ORIGINAL_MATERIAL_HAD_IMPORTED = "material_had_imported";   //每个素材是否导入
    public static final String KEY_Is_Get_Origin_First = "is_get_origin_first";   //是否第一次获取素材
    public static final String KEY_MATERIAL_USER_IMPORTED = "material_user_imported";   //素材用户是否有导入
    public static final String KEY_Is_Show_Live_Prompt = "is_show_live_prompt";   //是否显示视频提示


    /**
     * The two search-history values differ only in their home or album prefix, which keeps the
     * histories apart.
     */
    public static final String KEY_Home_Search_History="home_search_history_list";
    public static final String KEY_Album_Search_History="album_search_history_list";
    public static final String KEY_Upload_ALBUM_ID = "upload_album_id";
    /**
     * Differs from KEY_Home_Search_History only by the "_number" part of its value.
     */
    public static final String KEY_Home_Search_Number_History="home_search_number_history_list";   //搜索次数
    public static final String KEY_Recomm_Upload_Picture_Info="recomm_upload_picture_info_list";  //推荐上传
    public static final String KEY_HAS_NEW_MSG = "have_new_msg";  //是否有新消息
    public static final String KEY_XG_TOKEN = "xg_token";
    public static final String KEY_Material_MediaId = "mediaId_material_list";
    /**
     * Values in this group mix a "key_" prefix with bare names, and each one is used exactly as
     * written.
     */
    public static final String KEY_USER_UID = "key_user_uid";
    public static final String KEY_Activity_Id = "key_activity_id";
    public static final String KEY_Topic_Info_Id = "key_topic_info_id";
    public static final String KEY_Content_Puzzle_Story = "content_puzzle_story_list";
    public static final String KEY_Content_Edit_Story = "content_edit_story_map";
    public static final String KEY_ADD_RACE_INFO = "key_add_race_info";
}
