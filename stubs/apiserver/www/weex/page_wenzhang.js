// weex bundle: 文章详情
module.exports = { title: "文章" };
